package hu.miraria.guideathand.map_module.offline;

/**
 * The tiles of an offline map at one zoom level: one row of the {@code bounds} table.
 */
public final class TileRange {
	private final int zoom;
	private final int minX;
	private final int maxX;
	private final int minY;
	private final int maxY;

	TileRange(int zoom, int minX, int maxX, int minY, int maxY) {
		this.zoom = zoom;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public int getZoom() {
		return zoom;
	}

	public int getMinX() {
		return minX;
	}

	public int getMaxX() {
		return maxX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMaxY() {
		return maxY;
	}
}
