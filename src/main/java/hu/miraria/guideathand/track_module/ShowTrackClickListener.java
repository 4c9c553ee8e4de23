/*
 * Click handler that opens GAHMapActivity for the track it was created with.
 */
package hu.miraria.guideathand.track_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.GAHMapActivity;

/**
 * Opens the map in explore mode for the track ({@code track_id}).
 */
final class ShowTrackClickListener implements View.OnClickListener {
	private final TrackActivity activity;
	private final int trackId;

	ShowTrackClickListener(TrackActivity activity, int trackId) {
		this.activity = activity;
		this.trackId = trackId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, GAHMapActivity.class);
		// The map reads "mode" set to "explore" together with "track_id" to know which recorded
		// track to show.
		intent.putExtra("mode", "explore");
		intent.putExtra("track_id", trackId);
		activity.startActivity(intent);
	}
}
