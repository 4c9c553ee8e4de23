/*
 * Toggles MapsActivity's offline flag on each click, updates the switch image to match and saves
 * the new value under map_offline.
 */
package hu.miraria.guideathand;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand.application.PreferenceService;

/**
 * OnClick listener of the offline map switch of {@link MapsActivity}.
 *
 */
final class MapSwitchListener implements View.OnClickListener {
	final MapsActivity mapsActivity;
	private final PreferenceService settings;

	MapSwitchListener(MapsActivity mapsActivity, PreferenceService settings) {
		this.mapsActivity = mapsActivity;
		this.settings = settings;
	}


	@Override
	public final void onClick(View view) {
		ImageView switchButton = (ImageView) mapsActivity.findViewById(R.explore_activity.map_switch_button);
		// The image shows the online state: offline false shows R.drawable.on and offline true
		// shows R.drawable.off.
		if (mapsActivity.offline) {
			mapsActivity.offline = false;
			switchButton.setImageResource(R.drawable.on);
		} else {
			mapsActivity.offline = true;
			switchButton.setImageResource(R.drawable.off);
		}
		// The value is saved after the toggle, so the preference holds the new state.
		this.settings.put("map_offline", Boolean.valueOf(mapsActivity.offline));
	}

}
