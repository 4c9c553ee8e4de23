/*
 * Handles a tap on one language option on the language selection screen. In changing mode it
 * switches the app language, resets the POI manager and reloads extra POIs. It then either starts
 * an update download tagged with the new code or, when offline, returns to the main screen. An
 * offline switch to a language whose data is not yet downloaded is refused with a translated
 * warning. Outside changing mode it hands the code to the activity's initial selection routine.
 */
package hu.miraria.guideathand.language_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.poi_module.PoiManager;

import java.util.HashMap;

final class LanguageSelectClickListener implements View.OnClickListener {

    private final DownloadService downloader;

    private final LanguageOption languageOption;

    private final LanguageService languageService;

    private final PoiManager poiRefresher;

    final SelectLanguageActivity activity;

    LanguageSelectClickListener(
            SelectLanguageActivity activity,
            DownloadService downloader,
            LanguageOption languageOption,
            LanguageService languageService,
            PoiManager poiRefresher) {
        this.activity = activity;
        this.downloader = downloader;
        this.languageOption = languageOption;
        this.languageService = languageService;
        this.poiRefresher = poiRefresher;
    }

    @Override
    public final void onClick(View view) {
        if (activity.isChangingLanguage) {
            // The switch is blocked only when the device is offline and the language is not
            // downloaded; being online or having the language already downloaded lets it proceed.
            if (!downloader.isOnline()
                    && !SelectLanguageActivity.isLanguageDownloaded(languageOption.getCode())) {
                new AlertDialog.Builder(activity)
                        .setIcon(
                                android.R.drawable.ic_dialog_alert)
                        .setMessage(
                                languageService
                                        .translate("LanguageChangeWarning"))
                        .setNeutralButton(
                                languageService.translate("Close"), null)
                        .show();
            } else {
                // The language is set whether or not a download follows, so an offline switch to
                // an already downloaded language still takes effect.
                activity.application.getService(LanguageService.class).setLanguage(languageOption.getCode());
                poiRefresher.reset();
                poiRefresher.loadExtraPois();
                if (downloader.isOnline()) {
                    // The parameters carry the new code under "lang" and mark the request as a
                    // language change event.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("lang", languageOption.getCode());
                    params.put("event", "language_change");

                    // A false return means the download could not start; the user then gets a
                    // fixed English alert and no navigation happens.
                    if (!DownloadActivity.startDownload(activity,
                            MainActivity.class, params,
                            null, false, 2, true)) {
                        new AlertDialog.Builder(activity)
                                .setIcon(
                                        android.R.drawable.ic_dialog_alert)
                                .setMessage(
                                        "Cannot download updates!")
                                .setPositiveButton("OK", null)
                                .show();
                    }
                } else {
                    // With no connection no download is attempted; CLEAR_TOP brings an existing
                    // MainActivity forward and finishes the activities above it in the task.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            }
        } else {
            // Outside changing mode only the code is passed on, for the initial selection.
            SelectLanguageActivity.selectInitialLanguage(activity, languageOption.getCode());
        }
    }

}
