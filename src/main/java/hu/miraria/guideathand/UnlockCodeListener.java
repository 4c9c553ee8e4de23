/*
 * Handles hidden codes typed on the unlock screen. 8888 toggles the GPS simulation preference,
 * 7777 resets the application's services, and 666666 flips the kiosk mode flag and starts
 * KioskService. Any other code does nothing here.
 */
package hu.miraria.guideathand;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.utils.KioskModeChecker;

/**
 * OnClick listener of {@link UnlockActivity} handling the special codes.
 *
 */
final class UnlockCodeListener implements View.OnClickListener {
	final UnlockActivity unlockActivity;
	private final PreferenceService settings;
	private final GuideAtHandApplication application;

	UnlockCodeListener(UnlockActivity unlockActivity,
			PreferenceService settings, GuideAtHandApplication application) {
		this.unlockActivity = unlockActivity;
		this.settings = settings;
		this.application = application;
	}


	@Override
	public final void onClick(View view) {
		// finish only schedules the activity to close, so the EditText can still be read on the
		// next line.
		this.unlockActivity.finish();
		String code = ((EditText) this.unlockActivity.findViewById(R.unlock.code)).getText()
				.toString();
		Log.i("unlock", "code entered");

		if ("8888".equals(code)) {
			// The toggle works by presence: the key is removed if it exists and stored as true
			// otherwise, so it never holds false.
			if (this.settings.contains("gps_sim_enabled")) {
				this.settings.remove("gps_sim_enabled");
			} else {
				this.settings.put("gps_sim_enabled", Boolean.valueOf(true));
			}
		}

		if ("7777".equals(code)) {
			this.application.resetServices();
		}

		// kiosk mode
		if("666666".equals(code)){
			new AlertDialog.Builder(this.unlockActivity)
			.setMessage("kiosk mode")
			.setPositiveButton("OK", null)
			.show();

			// toggle the kiosk mode preference
			UnlockActivity activity = this.unlockActivity;
			// The new value is the inverse of the current kiosk state, read before anything is
			// written.
			boolean kioskMode = !KioskModeChecker.isKioskMode(this.unlockActivity);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putBoolean("pref_kiosk_mode", kioskMode);
			// commit writes synchronously, so the service started on the next line sees the new
			// value.
			editor.commit();
			// The service is started in both directions of the toggle.
			activity.startService(new Intent(activity, KioskService.class));
		}
	}
}
