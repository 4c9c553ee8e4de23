/*
 * Cancel action of the update screen: it closes that screen and opens MainActivity.
 */
package hu.miraria.guideathand.settings_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.MainActivity;

final class ReturnToMainListener implements View.OnClickListener {
	final UpdateActivity activity;

	ReturnToMainListener(UpdateActivity activity) {this.activity = activity;}

	@Override
	public final void onClick(View view) {
		// finish only schedules the close, so the startActivity call below still runs from this
		// activity.
		activity.finish();
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}
}
