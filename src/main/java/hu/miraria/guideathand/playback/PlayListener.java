package hu.miraria.guideathand.playback;

/**
 * Told when the audio control's play button is pressed.
 */
public interface PlayListener {
	void onPlay();
}
