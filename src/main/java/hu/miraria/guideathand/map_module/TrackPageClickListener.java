package hu.miraria.guideathand.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.track_module.TrackActivity;

/**
 * Opens the page of the selected track (TrackActivity with {@code track_id}): its moments, title,
 * upload and sharing.
 */
final class TrackPageClickListener implements View.OnClickListener {
	final GAHMapActivity activity;
	private final int trackId;

	TrackPageClickListener(GAHMapActivity activity, int trackId) {
		this.activity = activity;
		this.trackId = trackId;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, TrackActivity.class);
		intent.putExtra("track_id", trackId);
		activity.startActivity(intent);
	}
}
