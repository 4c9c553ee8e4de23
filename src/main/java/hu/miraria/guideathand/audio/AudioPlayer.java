package hu.miraria.guideathand.audio;

import android.app.Activity;
import android.media.MediaPlayer;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.utils.Logger;

import java.io.File;

/**
 * The audio guide's player: plays a POI's sound or voice, the content file {@code <id>.gh},
 * pauses, resumes and stops it, and tells its listener when the sound has ended.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {
	/** Whether a screen that comes back should go on playing. */
	public static boolean autoStart = false;
	/** Whether the HTML POI page resumes the sound when it comes back. */
	public static boolean resumeOnReturn = false;

	private final Logger logger = new Logger(getClass().getName());
	private MediaPlayer mediaPlayer;
	private boolean paused;
	private SoundEndListener listener;
	private Activity activity;

	/**
	 * Stops what plays and plays the sound with this id from its start.
	 */
	public void play(String id) {
		stop();
		if (id == null) {
			return;
		}
		String path = MapResourceCache.findContentFile(id + ".gh");
		if (!new File(path).isFile()) {
			logger.info("No sound file: " + path);
			return;
		}
		try {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
			mediaPlayer = player;
		} catch (Exception e) {
			logger.error("Cannot play " + path, e);
		}
	}

	public void pause() {
		if (mediaPlayer != null && !paused) {
			mediaPlayer.pause();
			paused = true;
		}
	}

	public void resume() {
		if (mediaPlayer != null && paused) {
			mediaPlayer.start();
			paused = false;
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		paused = false;
	}

	/**
	 * Stops the sound and forgets whether it was to go on on return.
	 */
	public void reset() {
		stop();
		autoStart = false;
		resumeOnReturn = false;
	}

	/**
	 * Stops the sound and drops the listener and the screen.
	 */
	public void release() {
		stop();
		listener = null;
		activity = null;
	}

	/** A sound is loaded, playing or paused. */
	public boolean isActive() {
		return mediaPlayer != null;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && !paused;
	}

	public boolean isPaused() {
		return paused;
	}

	/** The screen that shows the player now. */
	public void attach(Activity screen) {
		this.activity = screen;
	}

	public void setListener(SoundEndListener l) {
		this.listener = l;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		if (listener != null) {
			listener.onFinished();
		}
	}
}
