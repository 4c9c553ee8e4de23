package hu.miraria.guideathand.playback.download;

import hu.miraria.guideathand.playback.Downloader;

/**
 * A voice file being fetched; cancelled before another voice plays.
 */
public class FileDownloader implements Downloader {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}
}
