package hu.miraria.guideathand.download_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Progress screen of a content download: fetches the update list of an event and every file it
 * names, then opens the next screen.
 */
public class DownloadActivity extends Activity {
    /**
     * Finished when the download is done, if the download was started with finishMode 1.
     */
    public static Activity callerActivity;

    final Handler handler = new Handler();
    ProgressBar progress;

    /**
     * Starts the download screen.
     *
     * @param from        the screen that starts it
     * @param next        the screen to open when the download is done
     * @param params      the update server's parameters: event, lang, set, walk_id
     * @param extras      put into the next screen's intent
     * @param mandatory   the app cannot go on without this content: a failure ends the app
     * @param finishMode  when done: 0 opens next, 1 also finishes {@link #callerActivity},
     *                    2 opens next clearing the screens above it
     * @param checkFirst  fetch the update list here first, and return false when it cannot be
     *                    fetched, so the caller tells the user
     * @return false when the download was not started
     */
    public static boolean startDownload(Activity from, Class<?> next, Map<String, String> params,
            Map<String, Serializable> extras, boolean mandatory, int finishMode, boolean checkFirst) {
        Intent intent = new Intent(from, DownloadActivity.class);
        if (checkFirst) {
            DownloadService downloader = GuideAtHandApplication.getInstance().getService(DownloadService.class);
            if (!downloader.isOnline()) {
                return false;
            }
            try {
                intent.putExtra("lines", downloader.fetchUpdateList(params).lines);
            } catch (Exception e) {
                Log.e(DownloadActivity.class.getName(), "Cannot download update list!", e);
                return false;
            }
        }
        intent.putExtra("next", next);
        intent.putExtra("params", new HashMap<String, String>(params));
        intent.putExtra("extras", extras == null ? new HashMap<String, Serializable>() : new HashMap<String, Serializable>(extras));
        intent.putExtra("mandatory", mandatory);
        intent.putExtra("finishMode", finishMode);
        from.startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.download);
        String text = GuideAtHandApplication.getInstance().getService(LanguageService.class).translate("Downloading");
        ((TextView) findViewById(R.download.title)).setText(text);
        progress = (ProgressBar) findViewById(R.download.progress);
        if (bundle == null) {
            new Thread(new DownloadRunnable(this)).start();
        }
    }

    /**
     * The folder that the event's files go to: the walk's own folder for a walk, else the
     * current content folder.
     */
    static File getTargetDir(Map<String, String> params) {
        if ("walk".equals(params.get("event"))) {
            return new File(MapResourceCache.walksDir, params.get("walk_id"));
        }
        return new File(MapResourceCache.getContentDir());
    }

    /**
     * Called on the UI thread when every file is in place.
     */
    @SuppressWarnings("unchecked")
    void onDownloadDone() {
        Intent intent = getIntent();
        Map<String, String> params = (Map<String, String>) intent.getSerializableExtra("params");
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        String lang = params.get("lang");
        if ("first_run".equals(params.get("event"))) {
            app.getService(PreferenceService.class).put("was_first_run_" + MapResourceCache.regionId + "_" + lang, true);
        }
        app.copyMapsDB();
        app.loadRemoteSettings();
        LanguageService languageService = app.getService(LanguageService.class);
        if (languageService.getLanguage() != null) {
            languageService.setLanguage(languageService.getLanguage());
        }

        Intent next = new Intent(this, (Class<?>) intent.getSerializableExtra("next"));
        Map<String, Serializable> extras = (Map<String, Serializable>) intent.getSerializableExtra("extras");
        for (Map.Entry<String, Serializable> extra : extras.entrySet()) {
            next.putExtra(extra.getKey(), extra.getValue());
        }
        int finishMode = intent.getIntExtra("finishMode", 0);
        if (finishMode == 1 && callerActivity != null) {
            callerActivity.finish();
            callerActivity = null;
        } else if (finishMode == 2) {
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(next);
        finish();
    }

    /**
     * Called on the UI thread when the list or a file could not be fetched.
     */
    void onDownloadFailed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Cannot download content!")
                .setCancelable(false)
                .setPositiveButton("OK", new DownloadErrorDialogListener(this, getIntent().getBooleanExtra("mandatory", false)))
                .show();
    }
}
