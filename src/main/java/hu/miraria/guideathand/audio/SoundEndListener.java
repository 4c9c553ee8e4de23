package hu.miraria.guideathand.audio;

/**
 * Told by the {@link AudioPlayer} when the sound it plays has ended.
 */
public interface SoundEndListener {
	void onFinished();
}
