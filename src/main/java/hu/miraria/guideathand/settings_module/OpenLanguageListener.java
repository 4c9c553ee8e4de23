/*
 * Opens the language selection screen from settings when its row is clicked.
 */
package hu.miraria.guideathand.settings_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.language_module.SelectLanguageActivity;

final class OpenLanguageListener implements android.view.View.OnClickListener {
	final SettingsActivity activity;

	OpenLanguageListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, SelectLanguageActivity.class);
		// change_language is passed as true. CLEAR_TOP brings back an existing
		// SelectLanguageActivity in the task and closes the screens stacked above it.
		intent.putExtra("change_language", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
