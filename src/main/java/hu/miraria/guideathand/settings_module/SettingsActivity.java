/*
 * Settings screen. It sets its layout, fills each row's label with translated text, and wires the
 * language, unlock and update rows to their click listeners. The language and download services
 * are taken from the application once here and handed to the listeners, which keep them.
 */
package hu.miraria.guideathand.settings_module;

import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityUtils;

public class SettingsActivity extends GAHActivity {

	@Override
	protected final void onSetup() {
		setContentView(R.layout.settings);
		GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
		LanguageService languageService = application.getService(LanguageService.class);
		DownloadService downloadService = application.getService(DownloadService.class);
		ActivityUtils.initHeader(this);
		((TextView) findViewById(R.settings.settings)).setText(languageService.translate("Settings"));
		((TextView) findViewById(R.settings.change_language)).setText(languageService.translate("SelectLanguage"));
		findViewById(R.settings.change_language).setOnClickListener(new OpenLanguageListener(this));
		((TextView) findViewById(R.settings.unlock)).setText(languageService.translate("Unlock"));
		findViewById(R.settings.unlock).setOnClickListener(new OpenUnlockListener(this));
		((TextView) findViewById(R.settings.update)).setText(languageService.translate("UpdateManager"));
		// The update check needs both services: the language service for request parameters and
		// translated messages, and the download service to fetch the list.
		findViewById(R.settings.update).setOnClickListener(new UpdateCheckListener(this, languageService,
				downloadService));
	}
}
