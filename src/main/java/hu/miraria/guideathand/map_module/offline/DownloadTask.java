package hu.miraria.guideathand.map_module.offline;

/**
 * A download that runs on a worker thread and can be stopped between its steps.
 */
public interface DownloadTask {
	void startDownload();

	void stopDownload();

	int getProgress();
}
