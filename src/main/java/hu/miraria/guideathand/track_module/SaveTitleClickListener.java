/*
 * Saves the title typed on the track page and leaves edit mode. It writes the title through
 * MomentService.setTrackTitle, which updates the TrackContext rows of the track and notifies its
 * listeners. It then sets the title on the in-memory Track and on the fixed text view, and swaps
 * the views back as ModifyClickListener's inverse.
 */
package hu.miraria.guideathand.track_module;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.track_module.model.Track;

/**
 * Stores the edited title of the track and shows it as fixed text again.
 */
final class SaveTitleClickListener implements View.OnClickListener {
	private final TrackActivity activity;
	private final Track track;
	private final MomentService momentService;
	private final int trackId;

	SaveTitleClickListener(TrackActivity activity, Track track, MomentService momentService, int trackId) {
		this.activity = activity;
		this.track = track;
		this.momentService = momentService;
		this.trackId = trackId;
	}

	@Override
	public void onClick(View v) {
		String title = ((EditText) activity.findViewById(R.track.title_edit)).getText().toString();
		// The text is stored as typed, an empty title included.
		momentService.setTrackTitle(trackId, title);
		track.setTitle(title);
		((TextView) activity.findViewById(R.track.title_fix)).setText(title);
		// Hides the edit field and save button and shows the fixed title and modify button again.
		activity.findViewById(R.track.title_edit).setVisibility(View.GONE);
		activity.findViewById(R.track.save_title).setVisibility(View.GONE);
		activity.findViewById(R.track.title_fix).setVisibility(View.VISIBLE);
		activity.findViewById(R.track.modify).setVisibility(View.VISIBLE);
	}
}
