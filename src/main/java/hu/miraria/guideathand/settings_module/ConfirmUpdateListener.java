/*
 * Confirms an update. It starts the download with the current language and event name, picks the
 * screen that follows from the event, then closes the update screen.
 */
package hu.miraria.guideathand.settings_module;

import android.view.View;

import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.MoreActivity;
import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.language_module.LanguageService;

import java.util.HashMap;

final class ConfirmUpdateListener implements View.OnClickListener {
	final UpdateActivity activity;
	private final LanguageService languageService;
	private final String eventName;

	ConfirmUpdateListener(UpdateActivity activity, LanguageService languageService, String eventName) {
		this.activity = activity;
		this.languageService = languageService;
		this.eventName = eventName;
	}

	/**
	 * "second_run" leads to MainActivity after the download. Any other event leads to
	 * MoreActivity, including a null event, since the literal is the receiver of equals.
	 */
	@Override
	public final void onClick(View view) {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("lang", languageService.getLanguage());
		parameters.put("event", eventName);
		if("second_run".equals(eventName)) {
			DownloadActivity.startDownload(this.activity, MainActivity.class, parameters, null, false, 0, false);
		} else {
			DownloadActivity.startDownload(this.activity, MoreActivity.class, parameters, null, false, 0, false);

		}
		// Runs after startDownload so the update screen is closed once the download has been
		// launched.
		activity.finish();
	}
}
