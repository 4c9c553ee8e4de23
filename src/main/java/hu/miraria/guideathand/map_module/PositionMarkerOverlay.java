/*
 * Draws the user's position marker rotated to the heading and, while navigating, a pointer towards
 * a target with the distance written beside it. The target is kept at zoom 18 and compared
 * directly with mapX and mapY, while draw shifts the position to screen pixels for the current
 * tile level. Changes to position or rotation set needsRedraw, which getNextRedrawTime turns into
 * a redraw time throttled to about once per second.
 */
package hu.miraria.guideathand.map_module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;

import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.map_module.mapview.overlay.MarkerOverlay;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.TextFormats;

public final class PositionMarkerOverlay extends MarkerOverlay {
	/**
	 * Last value passed to setPosition, kept to detect moves; starts at (0, 0), not at the
	 * constructor's location.
	 */
	private GAHGeoPoint position;
	private float rotation;
    private Bitmap markerBitmap;
    private MapResourceCache appData;
    private LocationProvider navigator;
    /**
     * Target in zoom-18 pixels, set by setTargetCoords; both stay 0 until it is called.
     */
    private long targetX, targetY;
    private String label;
    private Paint labelPaint;
    private boolean navigating = false;
    
    private Bitmap directionBitmap;
    
    /**
     * Uptime in ms before which needsRedraw is not cleared; starts at 0.
     */
    private long nextBlinkTime;
    
    boolean needsRedraw;

    public PositionMarkerOverlay(GAHGeoPoint location, MapResourceCache appData,
    		LocationProvider navigator, String label) {
        super(location, null);
        this.rotation = 0;
        this.position = new GAHGeoPoint(0, 0);
        this.needsRedraw = false;
        this.appData = appData;
        this.navigator = navigator;
        this.label = label;
        this.labelPaint = new Paint();
        this.labelPaint.setColor(Color.WHITE);
        this.labelPaint.setFakeBoldText(true);
        this.labelPaint.setAntiAlias(true);
    }
   
    public float getRotation() {
		return rotation;
	}
    
    public void setTargetCoords(double latitude, double longitude) {
        // Stored at zoom 18 so draw can subtract it directly from mapX and mapY.
        this.targetY = MercatorMath.latToPixelY(latitude, 18);
        this.targetX = MercatorMath.lonToPixelX(longitude, 18);
    }
    
	public void setRotation(float rotation) {
        // Only an actual change requests a redraw.
        if (this.rotation != rotation) this.needsRedraw = true;
		this.rotation = rotation;
	}
    
    @Override
    public void draw(final Canvas c, final long rootX, final long rootY,
    		final int tShift, final long originX, final long originY,
    		final float drawScale) {
       try {
			// Shift the stored point to the current tile level relative to the root, then add the
			// screen origin.
			final long positionX = scaledDelta(mapX, rootX, tShift) + originX;
			final long positionY = scaledDelta(mapY, rootY, tShift) + originY;
            // Scaled bitmaps are built on first draw and cached, so a later drawScale does not
            // resize them.
            if (markerBitmap == null) {
            	markerBitmap = Bitmap.createScaledBitmap(appData.positionDirection,
            			(int) (appData.positionDirection.getWidth() / drawScale), 
            			(int) (appData.positionDirection.getHeight() / drawScale),
            			true);
                // halfWidth and halfHeight come from the scaled bitmap and centre it on the
                // position.
                halfWidth = markerBitmap.getWidth() / 2;
                halfHeight = markerBitmap.getHeight() / 2;
            }
            final Matrix matrix = new Matrix();
            // Rotate around the bitmap's centre, then move that centre onto the position.
            matrix.setRotate(rotation, markerBitmap.getWidth() / 2, markerBitmap.getHeight() / 2);
            matrix.postTranslate(positionX - halfWidth, positionY - halfHeight);
            c.drawBitmap(markerBitmap, matrix, paint);
            
            // needsRedraw is cleared at most once per second, with the next time set 1000 ms
            // ahead.
            if (SystemClock.uptimeMillis() >= nextBlinkTime && needsRedraw) {
            	needsRedraw = false;
            	nextBlinkTime = SystemClock.uptimeMillis() + 1000L;
            }
            
            // The pointer is drawn only while navigating and while the provider reports a
            // location.
            if (navigating && navigator.isLocationAvailable()) {
                final double dx = mapX - targetX;
                final double dy = mapY - targetY;
                // atan(dy/dx) covers only -90 to 90 degrees, so the dx > 0 branch adds 180. When
                // dx is 0, atan gets an infinity and gives 90 degrees either way. When both
                // deltas are 0 the result is NaN, and Math.round turns it into 0.
                final float rotationRadians = (float) Math.atan(dy / dx);
                final Matrix pointerMatrix = new Matrix();
                // Radians to degrees plus 90, rounded; for dy equal to dx, atan gives 0.7854, so
                // 90 + 45 = 135 degrees.
                final float rotationDegrees = Math.round(90.f + 57.2957795130823209d * rotationRadians);
                // Two pointer-local points of the segment the distance text runs along; the dx > 0
                // branch swaps their order so the extra 180-degree turn does not draw the text
                // upside down.
                final float[] stringPath = {5f, -22f, 5f, -62f};
                
                if (dx > 0) {
                	// Arrow should point backwards to account for negative atan.
                	pointerMatrix.postTranslate(-9, -70);
                    pointerMatrix.postRotate(180 + rotationDegrees, 0, 0);
                    stringPath[0] = -5;
                    stringPath[1] = -62;
                    stringPath[2] = -5;
                    stringPath[3] = -22;
                } else {
                	pointerMatrix.postTranslate(-9, -70);
                    pointerMatrix.postRotate(rotationDegrees, 0, 0);
                }
                // Offset and rotation are applied around (0, 0) first, so the pointer swings
                // around the marker before this moves it onto the position.
                pointerMatrix.postTranslate(positionX, positionY);
                if (directionBitmap == null)
                	directionBitmap = Bitmap.createScaledBitmap(appData.positionTarget,
	            			(int) (appData.positionTarget.getWidth() / drawScale), 
	            			(int) (appData.positionTarget.getHeight() / drawScale),
	            			true);
                c.drawBitmap(directionBitmap, pointerMatrix, paint);
                
                final Matrix stringMatrix = new Matrix();
                if (dx > 0) stringMatrix.postRotate(180 + rotationDegrees, 0, 0);
                else stringMatrix.postRotate(rotationDegrees, 0, 0);
                stringMatrix.postTranslate(positionX, positionY);
                // Maps the two points to screen pixels with the pointer's rotation and position
                // but without its (-9, -70) offset.
                stringMatrix.mapPoints(stringPath);
                
    	        final Path lineOne = new Path();
		    	lineOne.moveTo(stringPath[0], stringPath[1]);
		    	lineOne.lineTo(stringPath[2], stringPath[3]);
		    	lineOne.close();

		    	c.drawTextOnPath(TextFormats.formatDistance((int) (long) MercatorMath.pixelDistance(
	            		mapX, mapY, targetX, targetY), label),
	            		lineOne, 0, 0, labelPaint);
            }
        } catch (Exception e) {
        	// Any exception is only logged; whatever was already drawn stays on the canvas.
        	e.printStackTrace();
		}
    }
    
    @Override
    public void setPosition(GAHGeoPoint position) {
        // Compares with the previous value so that only a move requests a redraw.
        if (this.position != null && !this.position.equals(position)) needsRedraw = true;
        this.position = position;
    	super.setPosition(position);
    }
    
    public void setNavigating(boolean navigating) {
        // Takes effect on the next draw; it requests no redraw itself.
        this.navigating = navigating;
    }
    
    @Override
    public long getNextRedrawTime() {
    	// With nothing pending the overlay asks for no timed redraw; otherwise nextBlinkTime is
    	// returned even if it is already past.
    	return needsRedraw ? nextBlinkTime : Long.MAX_VALUE;
    }
}
