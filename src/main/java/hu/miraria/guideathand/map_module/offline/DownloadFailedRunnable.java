package hu.miraria.guideathand.map_module.offline;

/**
 * Posted to the UI thread when a tile download fails or is stopped; tells the downloader's
 * listener.
 */
final class DownloadFailedRunnable implements Runnable {
	final TileDownloader tileDownloader;

	DownloadFailedRunnable(TileDownloader tileDownloader) {
		this.tileDownloader = tileDownloader;
	}

	@Override
	public final void run() {
		tileDownloader.listener.onDownloadFailed(tileDownloader);
	}
}
