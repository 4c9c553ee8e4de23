package hu.miraria.guideathand.map_module.offline;

/**
 * Runs a tile download on its worker thread.
 */
final class DownloadRunner implements Runnable {
	private final DownloadTask task;

	DownloadRunner(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.startDownload();
	}
}
