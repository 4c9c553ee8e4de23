package hu.miraria.guideathand.moments_module;

import android.view.View;

/**
 * Stores the moment's texts and sound and closes the editor.
 */
final class SaveMomentClickListener implements View.OnClickListener {
	private final CreatePoiActivity activity;

	SaveMomentClickListener(CreatePoiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.save();
	}
}
