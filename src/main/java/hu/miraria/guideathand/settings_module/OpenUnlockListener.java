/*
 * Opens UnlockActivity from the settings screen on click, passing no extras or flags.
 */
package hu.miraria.guideathand.settings_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.UnlockActivity;

final class OpenUnlockListener implements android.view.View.OnClickListener {
	final SettingsActivity activity;

	OpenUnlockListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, UnlockActivity.class);
		activity.startActivity(intent);
	}
}
