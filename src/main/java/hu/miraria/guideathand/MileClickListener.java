/*
 * Selects miles on click: the km box is unchecked, the mile box is checked and mile is stored
 * under distance_unit.
 */
package hu.miraria.guideathand;

import android.view.View;
import android.widget.CheckBox;

import hu.miraria.guideathand.application.PreferenceService;

/**
 * OnClick listener of {@link DistanceUnitActivity} selecting miles.
 *
 */
final class MileClickListener implements View.OnClickListener {

	final DistanceUnitActivity activity;
	private final PreferenceService settings;

	MileClickListener(DistanceUnitActivity activity, PreferenceService settings) {
		this.activity = activity;
		this.settings = settings;
	}


	@Override
	public final void onClick(View view) {
		((CheckBox) this.activity.findViewById(R.distance_unit.km)).setChecked(false);
		((CheckBox) this.activity.findViewById(R.distance_unit.mile)).setChecked(true);
		// The value is written on every click, even when mile was already selected.
		this.settings.put("distance_unit", "mile");
	}
}
