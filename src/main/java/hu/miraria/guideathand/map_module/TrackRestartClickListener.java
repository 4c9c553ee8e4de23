package hu.miraria.guideathand.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.track_module.MomentService;

final class TrackRestartClickListener implements View.OnClickListener {
	/** Parent activity. */
	final GAHMapActivity activity;
	/** This click listener's Track. */
	private final MomentService track;
	/** Track pack index. */
	private final int packIndex;
	
	/**
	 * Simple constructor.
	 * @param activity Parent activity.
	 * @param track Track to use as source.
	 * @param packIndex Index of the track pack.
	 */
	TrackRestartClickListener(
			final GAHMapActivity activity,
			final MomentService track,
			final int packIndex) {
		this.activity = activity;
		this.track = track;
		this.packIndex = packIndex;
	}
	
	@Override
	public final void onClick(final View v) {
		// The pack is selected before this activity exits and a new explore-mode map activity
		// starts.
		track.select(packIndex);
		activity.onExit();
		// System.gc() only requests a collection, and nothing waits for it.
		System.gc();
		final Intent mapIntent =
				new Intent(activity, GAHMapActivity.class);
		mapIntent.putExtra("mode", "explore");
		activity.startActivity(mapIntent);
	}

}
