package hu.miraria.guideathand.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.track_module.MomentService;

final class TrackRestartClickListener implements View.OnClickListener {
	/** Parent activity. */
	final GAHMapActivity activity;
	/** Service that records the track. */
	private final MomentService momentService;
	/** Id of the track to record into. */
	private final int trackId;
	
	/**
	 * Simple constructor.
	 * @param activity Parent activity.
	 * @param momentService Service that records the track.
	 * @param trackId Id of the track to record into.
	 */
	TrackRestartClickListener(
			final GAHMapActivity activity,
			final MomentService momentService,
			final int trackId) {
		this.activity = activity;
		this.momentService = momentService;
		this.trackId = trackId;
	}
	
	@Override
	public final void onClick(final View v) {
		// The track is selected before this activity exits and a new explore-mode map activity
		// starts.
		momentService.select(trackId);
		activity.onExit();
		// System.gc() only requests a collection, and nothing waits for it.
		System.gc();
		final Intent mapIntent =
				new Intent(activity, GAHMapActivity.class);
		mapIntent.putExtra("mode", "explore");
		activity.startActivity(mapIntent);
	}

}
