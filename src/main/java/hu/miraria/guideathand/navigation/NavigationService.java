package hu.miraria.guideathand.navigation;

import hu.miraria.guideathand.playback.Downloader;
import hu.miraria.guideathand.playback.DownloaderProvider;

/**
 * The tour navigation service: its navigator and the audio download it runs.
 */
public class NavigationService implements DownloaderProvider {
	private final Navigator navigator = new Navigator();
	private Downloader downloader;

	public Navigator getNavigator() {
		return navigator;
	}

	@Override
	public Downloader getDownloader() {
		return downloader;
	}
}
