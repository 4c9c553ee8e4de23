package hu.miraria.guideathand.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.track_module.MomentService;

final class TrackRestartClickListener implements View.OnClickListener {
	/** Parent activity. */
	final GAHMapActivity activity;
	/** This click listener's Track. */
	private final MomentService track;
	/** Id of the track to record into. */
	private final int trackId;
	
	/**
	 * Simple constructor.
	 * @param activity Parent activity.
	 * @param track Track to use as source.
	 * @param trackId Id of the track to record into.
	 */
	TrackRestartClickListener(
			final GAHMapActivity activity,
			final MomentService track,
			final int trackId) {
		this.activity = activity;
		this.track = track;
		this.trackId = trackId;
	}
	
	@Override
	public final void onClick(final View v) {
		// The track is selected before this activity exits and a new explore-mode map activity
		// starts.
		track.select(trackId);
		activity.onExit();
		// System.gc() only requests a collection, and nothing waits for it.
		System.gc();
		final Intent mapIntent =
				new Intent(activity, GAHMapActivity.class);
		mapIntent.putExtra("mode", "explore");
		activity.startActivity(mapIntent);
	}

}
