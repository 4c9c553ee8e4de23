package hu.miraria.guideathand.language_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.EulaActivity;
import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.download_module.UpdateList;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.settings_module.UpdateActivity;

import java.io.File;
import java.util.HashMap;

/**
 * Lists the languages of the content with their flags; a tap chooses one, on the first run or
 * when changing the language (extra "change_language").
 */
public class SelectLanguageActivity extends GAHActivity {
    boolean isChangingLanguage;
    GuideAtHandApplication application;

    @Override
    protected void onSetup() {
        setContentView(R.layout.select_language);
        application = (GuideAtHandApplication) getApplication();
        isChangingLanguage = getIntent().getBooleanExtra("change_language", false);
        LanguageService languageService = application.getService(LanguageService.class);
        DownloadService downloader = application.getService(DownloadService.class);
        PoiManager poiManager = application.getService(PoiManager.class);
        ((TextView) findViewById(R.select_language.title)).setText(languageService.translate("SelectLanguage"));

        LinearLayout list = (LinearLayout) findViewById(R.select_language.languages);
        for (LanguageOption option : languageService.getLanguages()) {
            View row = getLayoutInflater().inflate(R.layout.language_item, list, false);
            ((TextView) row.findViewById(R.language_item.name)).setText(option.getName());
            ((ImageView) row.findViewById(R.language_item.flag)).setImageBitmap(BitmapFactory.decodeFile(option.getFlagPath()));
            row.setOnClickListener(new LanguageSelectClickListener(this, downloader, option, languageService, poiManager));
            list.addView(row);
        }
    }

    /**
     * True when the texts and the main menu of the language are in the current content folder
     * (not only in the default one, which the lookup falls back to for other regions).
     */
    public static boolean isLanguageDownloaded(String code) {
        return new File(MapResourceCache.getContentDir(), "texts_" + code + ".gh").exists()
                && new File(MapResourceCache.getContentDir(), "screens/index_" + code + ".html").exists();
    }

    /**
     * The first choice of language: the licence agreement comes next.
     */
    public static void selectInitialLanguage(SelectLanguageActivity activity, String code) {
        activity.application.getService(LanguageService.class).setLanguage(code);
        activity.startActivity(new Intent(activity, EulaActivity.class));
        activity.finish();
    }

    /**
     * Opens the content in the language on a later start: the update screen when the server
     * lists updates, else the main menu. Content that is missing is downloaded first.
     *
     * @return false when nothing could be opened; the user is told why
     */
    public static boolean openContent(Activity activity, String lang) {
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        app.getService(LanguageService.class).setLanguage(lang);
        if (!isLanguageDownloaded(lang)) {
            return downloadLanguage(activity, lang);
        }
        DownloadService downloader = app.getService(DownloadService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lang", lang);
        params.put("event", "second_run");
        UpdateList updates = new UpdateList();
        if (downloader.isOnline()) {
            try {
                updates = downloader.fetchUpdateList(params);
            } catch (Exception e) {
                Log.e(SelectLanguageActivity.class.getName(), "Cannot download update list!", e);
            }
        }
        Intent intent = new Intent(activity, MainActivity.class);
        if (updates.lines.length > 0) {
            intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra("event", "second_run");
            intent.putExtra("lines", updates.lines);
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Opens the main menu in the language, downloading its content first when it is missing.
     */
    public static void start(Activity activity, String code) {
        GuideAtHandApplication.getInstance().getService(LanguageService.class).setLanguage(code);
        if (isLanguageDownloaded(code)) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            downloadLanguage(activity, code);
        }
    }

    private static boolean downloadLanguage(Activity activity, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lang", code);
        params.put("event", "first_run");
        if (!DownloadActivity.startDownload(activity, MainActivity.class, params, null, false, 0, true)) {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Cannot download content!")
                    .setPositiveButton("OK", null)
                    .show();
            return false;
        }
        return true;
    }
}
