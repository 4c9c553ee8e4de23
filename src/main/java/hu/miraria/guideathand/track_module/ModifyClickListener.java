/*
 * Puts the track page's title into edit mode: the edit field gets the in-memory Track's title, and
 * the fixed title and modify button give way to the edit field and save button.
 * SaveTitleClickListener reverses exactly these four visibility changes.
 */
package hu.miraria.guideathand.track_module;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.track_module.model.Track;

/**
 * Switches the track page's title to an edit field holding the current title.
 */
final class ModifyClickListener implements View.OnClickListener {
	private final TrackActivity activity;
	private final Track track;

	ModifyClickListener(TrackActivity activity, Track track) {
		this.activity = activity;
		this.track = track;
	}

	@Override
	public void onClick(View v) {
		((EditText) activity.findViewById(R.track.title_edit)).setText(track.getTitle());
		// The edit text is filled before the views are swapped, so the field shows the current
		// title as soon as it appears.
		activity.findViewById(R.track.title_fix).setVisibility(View.GONE);
		activity.findViewById(R.track.modify).setVisibility(View.GONE);
		activity.findViewById(R.track.title_edit).setVisibility(View.VISIBLE);
		activity.findViewById(R.track.save_title).setVisibility(View.VISIBLE);
	}
}
