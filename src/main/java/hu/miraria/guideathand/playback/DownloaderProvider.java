package hu.miraria.guideathand.playback;

/**
 * Gives the audio download that runs now, if any.
 */
public interface DownloaderProvider {
	Downloader getDownloader();
}
