/*
 * Routes clicks on the audio bar's buttons to the AudioControl by view id, sending play to play
 * and pause to pause.
 */
package hu.miraria.guideathand.navigation;

import android.view.View;

import hu.miraria.guideathand.R;

/**
 * The play, pause and stop buttons of an {@link AudioControl}.
 */
final class AudioButtonClickListener implements View.OnClickListener {
	final AudioControl control;

	AudioButtonClickListener(AudioControl control) {
		this.control = control;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.audio_control.play) {
			control.play();
		} else if (v.getId() == R.audio_control.pause) {
			control.pause();
		} else {
			// Any view other than play or pause lands here, so this listener makes every other
			// button a stop button.
			control.stop();
		}
	}
}
