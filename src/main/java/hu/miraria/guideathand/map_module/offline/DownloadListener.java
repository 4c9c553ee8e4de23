package hu.miraria.guideathand.map_module.offline;

/**
 * Told on the UI thread when a tile download ends.
 */
public interface DownloadListener {
	void onDownloadDone(TileDownloader downloader);

	void onDownloadFailed(TileDownloader downloader);
}
