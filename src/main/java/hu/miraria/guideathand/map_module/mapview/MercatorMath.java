package hu.miraria.guideathand.map_module.mapview;

import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

/**
 * Functions related on the series of coordinate system conversion and coordinate 
 * system zoom conversion on the Mercator map. (aka the Google maps map system)
 * 
 * Let's describe some coordinate systems: 
 *  WGS lat,lon -- this is the geodetic coordinate
 *  
 *  Tile -- the indices of map tiles: eg the zoom:0 tiles count is only 1 
 *          size of the tiles is always 256x256 pixels
 *  Pixels in the current zoom level -- the tiles are placed next to each other in each zoom level        
 *          so at zoom level 0, there are 256x256 pixels then in next zoom level 512x512
 *  Pixels in zoom level 18 -- this is the common base for conversions between zoom levels
 *
 */
public final class MercatorMath {
	
	public static double pixelDistance(long x1, long y1, long x2, long y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) / 2.21625816167022D;
	}
	
	public static double geoDistance(GAHGeoPoint p1, GAHGeoPoint p2) {
		// Both points are projected to zoom-18 pixels before measuring.
		return pixelDistance(lonToPixelX(p1.getLongitude(), 18), latToPixelY(p1.getLatitude(), 18),
				lonToPixelX(p2.getLongitude(), 18), latToPixelY(p2.getLatitude(), 18));
	}

	/**
	 * Convert a longitude coordinate to a pixel coordinate on a map
	 * at the given zoom level.
	 * 
	 * @param coord the actual longitude
	 * @param zoom the zoom level
	 * @return Pixel coordinate X
	 */
	public static long lonToPixelX(double coord, int zoom) {
		// World width is 256 << zoom pixels, so at zoom 0 longitude 0 maps to 128. The int shift
		// limits zoom to 22.
		double dx = 256 << zoom;
		return (long) Math.floor((180.0 + coord) / 360 * dx);
	}

	/**
	 * Current-zoom pixels to zoom-18 pixels: 100 at zoom 16 becomes 400. Above 18, the right shift
	 * drops low bits.
	 */
	public static long pixelsToZoom(long coord, int zoom) {
		if (zoom < 18)
			return coord << (18 - zoom);
		else
			return coord >> (zoom - 18);
	}

	public static double squaredPixelDistance(long x1, long y1, long x2, long y2) {
		// Products are computed in long before widening; suited to comparisons without a square
		// root.
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
	}

	/**
	 * Convert a latitude coordinate to a pixel coordinate on a map.
	 * Here, the zoom is considered, so the pixel coordinates can be different for each zoom.
	 * 
	 * @param coord the actual latitude
	 * @param zoom the zoom level
	 * @return Pixel coordinate Y
	 */
	public static long latToPixelY(double coord, int zoom) {
		double dy = 256 << zoom;
		// Y grows southward, and latitude 0 maps to half the world height. Latitudes near ±90 blow
		// up because the cosine approaches zero.
		return (long) Math.floor((1 - (Math.log(Math.tan(Math.toRadians(coord)) + 1 / Math.cos(Math.toRadians(coord))) / Math.PI)) / 2 * dy);
	}

	/**
	 * Inverse of pixelsToZoom. Below 18 the shift floors, so 403 at zoom 16 becomes 100.
	 */
	public static long pixelsFromZoom(long coord, int zoom) {
		if (zoom < 18) {
			return coord >> (18 - zoom);
		} else {
			return coord << (zoom - 18);
		}
	}


	/**
	 * Convert mercator pixel to longitude.
	 *
	 */
	public static double pixelToLon(double x, int zoom) {
		double dx = 256 << zoom;
		// x 0 gives -180, and x at the full world width gives 180.
		return (x / dx * 360) - 180.0;
	}

	/**
	 * Convert mercator pixel to latitude
	 *
	 */
	public static double pixelToLat(double y, int zoom) {
		double dy = 256 << zoom;
		// Inverse of latToPixelY: y at half the world height gives latitude 0.
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI - ((2 * Math.PI * y) / dy))));
	}

}
