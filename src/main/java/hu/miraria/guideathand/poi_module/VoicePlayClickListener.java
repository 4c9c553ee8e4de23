package hu.miraria.guideathand.poi_module;

import android.view.View;

import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.playback.Downloader;
import hu.miraria.guideathand.playback.DownloaderProvider;
import hu.miraria.guideathand.playback.download.FileDownloader;
import hu.miraria.guideathand.poi_module.model.POIVoice;

/**
 * Button listener for voice play button.
 */
final class VoicePlayClickListener implements View.OnClickListener {

	/** The activity that uses this listener. */
	final POIViewActivity activity;

	/** The audio player. */
	private final AudioPlayer ohphoniaPlayer;

	/** Provides the running download. */
	private final DownloaderProvider downloaderProvider;

	/** The voice to play. */
	private final POIVoice voice;

	/**
	 * Constructor.
	 * 
	 * @param parent the activity that owns the button
	 * @param player the audio player
	 * @param downloaderProvider provides the running download
	 * @param poiVoice the voice to play
	 */
	VoicePlayClickListener(final POIViewActivity parent, final AudioPlayer player, final DownloaderProvider downloaderProvider,
			final POIVoice poiVoice) {
		super();
		this.activity = parent;
		this.ohphoniaPlayer = player;
		this.downloaderProvider = downloaderProvider;
		this.voice = poiVoice;
	}

	@Override
	public void onClick(final View v) {
		// The current audio and any running file download are stopped before the new voice starts,
		// so the old ones do not keep going.
		ohphoniaPlayer.stop();
		activity.stopAudio();
		final Downloader downloader = downloaderProvider.getDownloader();
		if (downloader instanceof FileDownloader) {
			((FileDownloader) downloader).cancel();
		}
		// The stop callback is set before play(), so this voice's finish goes to it rather than to
		// an earlier listener.
		ohphoniaPlayer.setListener(new PlayStopCallback(this));
		ohphoniaPlayer.play(Integer.toString(voice.getId()));
		activity.audioControl.setPlayEnabled(false);
		activity.audioControl.setPauseEnabled(true);
		activity.audioActive = true;
		// soundId is updated, so later play presses through VoiceReadyCallback replay this voice and
		// not the previous one.
		activity.soundId = Integer.toString(voice.getId());
		activity.audioControl.setOnPlayListener(new VoiceReadyCallback(this, ohphoniaPlayer));
	}
}
