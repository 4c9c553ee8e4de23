package hu.miraria.guideathand.map_module;

import android.view.View;
import android.widget.CheckBox;

import hu.miraria.guideathand.application.PreferenceService;

/**
 * One checkbox drives all three track tip keys, so Follow, Createpoi and Track always get the same
 * value.
 */
final class TrackTipCheckListener implements View.OnClickListener {
	/** Preference service to use for settings. */
	private final PreferenceService prefs;
	/** CheckBox to watch. */
	private final CheckBox checkBox;
	
	/**
	 * Simple constructor.
	 * @param prefs Preference service to use.
	 * @param checkBox CheckBox to watch.
	 */
	TrackTipCheckListener(
			final PreferenceService prefs,
			final CheckBox checkBox) {
		this.prefs = prefs;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(final View v) {
		prefs.put("TrackTipFollow", checkBox.isChecked());
		prefs.put("TrackTipCreatepoi", checkBox.isChecked());
		prefs.put("TrackTipTrack", checkBox.isChecked());
	}	
}
