/*
 * Selects kilometers on click: the km box is checked, the mile box is unchecked and km is stored
 * under distance_unit.
 */
package hu.miraria.guideathand;

import android.view.View;
import android.widget.CheckBox;

import hu.miraria.guideathand.application.PreferenceService;

/**
 * OnClick listener of {@link DistanceUnitActivity} selecting kilometers.
 *
 */
final class KmClickListener implements View.OnClickListener {
	final DistanceUnitActivity activity;
	private final PreferenceService settings;

	KmClickListener(DistanceUnitActivity activity, PreferenceService settings) {
		this.activity = activity;
		this.settings = settings;
	}


	@Override
	public final void onClick(View view) {
		((CheckBox) this.activity.findViewById(R.distance_unit.km)).setChecked(true);
		((CheckBox) this.activity.findViewById(R.distance_unit.mile)).setChecked(false);
		// The value is written on every click, even when km was already selected.
		this.settings.put("distance_unit", "km");
	}
}
