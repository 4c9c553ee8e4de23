/*
 * Keeps the km and mile checkboxes mutually exclusive from the mile side, and records mile as the
 * distance unit.
 */
package hu.miraria.guideathand;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import hu.miraria.guideathand.application.PreferenceService;

/**
 * {@link DistanceUnitActivity} listener to handle selection of the checkboxes.
 *
 */
final class MileCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final DistanceUnitActivity activity;
	private final PreferenceService settings;

	MileCheckedListener(DistanceUnitActivity activity, PreferenceService settings) {
		this.activity = activity;
		this.settings = settings;
	}


	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only a check clears the km box; an uncheck leaves it as it is.
		if (isChecked) {
			((CheckBox) this.activity.findViewById(R.distance_unit.km)).setChecked(false);
		}
		// The value is written on every change, so unchecking the mile box still leaves mile
		// stored.
		this.settings.put("distance_unit", "mile");
	}
}
