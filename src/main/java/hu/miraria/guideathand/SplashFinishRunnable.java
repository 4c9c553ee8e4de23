/*
 * Runs after application init and decides where the app goes from the splash screen. If the app
 * data directory is missing, it shows an alert whose button exits the process. Otherwise it sets
 * English, initializes the downloader, and then opens content for the saved default language or
 * starts downloading the language list with SelectLanguageActivity as the target. On the
 * continuing paths the splash is marked done and the splash activity is finished.
 */
package hu.miraria.guideathand;

import android.app.AlertDialog;
import android.util.Log;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.language_module.SelectLanguageActivity;
import hu.miraria.guideathand.language_module.LanguageService;

import java.io.File;
import java.util.HashMap;

/**
 * Runnable posted by {@link SplashInitRunnable} to the UI thread,
 * which finishes the splash screen.
 *
 */
final class SplashFinishRunnable
implements Runnable {
	final SplashInitRunnable initTask;

	SplashFinishRunnable(SplashInitRunnable initTask) {
		this.initTask = initTask;
	}


	@Override
	public final void run() {
		PreferenceService settings = ((GuideAtHandApplication)this.initTask.splashRunner
				.splashActivity.getApplication()).getService(PreferenceService.class);
		// A missing app data directory is reported as a missing SD card. The splash activity is
		// not finished on this path.
		if (!new File(MapResourceCache.appDataDir).exists()) {
			(new AlertDialog.Builder(this.initTask.splashRunner.splashActivity))
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage("SD card is required to use this program!")
			.setPositiveButton("OK", new ExitDialogListener(this))
			.show();
		} else {
			DownloadService downloader = GuideAtHandApplication.getInstance().getService(DownloadService.class);
			LanguageService translator = GuideAtHandApplication.getInstance().getService(LanguageService.class);
			// English is set before any saved language is applied.
			translator.setLanguage("en");
			downloader.init();
			// A null value means no default language is stored, so the language list is downloaded
			// instead.
			String lang = (String) settings.get("default_language2");
			if (lang != null) {
				if (!SelectLanguageActivity.openContent(this.initTask.splashRunner.splashActivity, lang)) {
					// If openContent returns false, splashDone stays unset and the splash activity
					// is not finished.
					return;
				}
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("event", "languages");
				params.put("set", MapResourceCache.regionId);
				// Unlike the saved-language path, the result of startDownload is not checked here.
				DownloadActivity.startDownload(this.initTask.splashRunner.splashActivity, SelectLanguageActivity.class, params, null, true, 0, false);
			}
			// splashDone is set only on the paths that leave the splash screen.
			SplashActivity.splashDone = true;
			Log.i(SplashActivity.class.toString(), "Splash finished!");
			this.initTask.splashRunner.splashActivity.finish();
			System.gc();
		}
	}

}
