package hu.miraria.guideathand.map_module.offline;

/**
 * Posted to the UI thread when every queued tile is on disk; tells the downloader's listener.
 */
final class DownloadDoneRunnable implements Runnable {
	final TileDownloader tileDownloader;

	DownloadDoneRunnable(TileDownloader tileDownloader) {
		this.tileDownloader = tileDownloader;
	}

	@Override
	public final void run() {
		tileDownloader.listener.onDownloadDone(tileDownloader);
	}
}
