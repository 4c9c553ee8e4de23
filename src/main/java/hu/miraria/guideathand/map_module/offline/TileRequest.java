package hu.miraria.guideathand.map_module.offline;

/**
 * One tile (zoom, x, y) in a {@link TileDownloader}'s queue.
 */
final class TileRequest {
	final TileDownloader downloader;
	final int zoom;
	final long x;
	final long y;

	TileRequest(TileDownloader downloader, int zoom, long x, long y) {
		this.downloader = downloader;
		this.zoom = zoom;
		this.x = x;
		this.y = y;
	}
}
