package hu.miraria.guideathand.navigation;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.playback.PlayListener;

/**
 * The audio bar of a screen ({@code R.audio_control.container}): play, pause and stop of the
 * player's sound; back and forward buttons that screens may show or hide.
 */
public class AudioControl {
	final Activity activity;
	final AudioPlayer player;
	private PlayListener playListener;

	public AudioControl(Activity activity, AudioPlayer player) {
		this.activity = activity;
		this.player = player;
		AudioButtonClickListener listener = new AudioButtonClickListener(this);
		activity.findViewById(R.audio_control.play).setOnClickListener(listener);
		activity.findViewById(R.audio_control.pause).setOnClickListener(listener);
		activity.findViewById(R.audio_control.stop).setOnClickListener(listener);
	}

	public void hide() {
		activity.findViewById(R.audio_control.container).setVisibility(View.GONE);
	}

	public void show() {
		activity.findViewById(R.audio_control.container).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows play while nothing plays and pause while the sound plays.
	 */
	public void refresh() {
		setPlayVisible(!player.isPlaying());
		setPauseVisible(player.isPlaying());
	}

	/**
	 * The play button: a paused sound goes on, otherwise the play listener starts one.
	 */
	public void play() {
		if (player.isPaused()) {
			player.resume();
		} else if (playListener != null) {
			playListener.onPlay();
		}
		refresh();
	}

	void pause() {
		player.pause();
		refresh();
	}

	void stop() {
		player.stop();
		refresh();
	}

	public void setOnPlayListener(PlayListener listener) {
		this.playListener = listener;
	}

	public void setPlayVisible(boolean visible) {
		setVisible(R.audio_control.play, visible);
	}

	public void setPauseVisible(boolean visible) {
		setVisible(R.audio_control.pause, visible);
	}

	public void setStopVisible(boolean visible) {
		setVisible(R.audio_control.stop, visible);
	}

	public void setBackVisible(boolean visible) {
		setVisible(R.audio_control.back, visible);
	}

	public void setForwardVisible(boolean visible) {
		setVisible(R.audio_control.forward, visible);
	}

	public void setPlayEnabled(boolean enabled) {
		activity.findViewById(R.audio_control.play).setEnabled(enabled);
	}

	public void setPauseEnabled(boolean enabled) {
		activity.findViewById(R.audio_control.pause).setEnabled(enabled);
	}

	private void setVisible(int id, boolean visible) {
		activity.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
