/*
 * Downloads a DownloadActivity's content on a worker thread. It reads the "params" map and an
 * optional "lines" array from the activity's intent, fetches the update list when lines are
 * absent, and then saves each line's file under the target directory while feeding the activity's
 * progress bar. The result is posted to the activity's handler as a DownloadDoneRunnable.
 */
package hu.miraria.guideathand.download_module;

import android.util.Log;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.service.DownloadService;

import java.io.File;
import java.util.Map;

/**
 * Worker of {@link DownloadActivity}: fetches the update list, unless the starter already did,
 * and each file it names, then reports to the activity on its handler.
 */
final class DownloadRunnable implements Runnable {
    private final DownloadActivity activity;

    DownloadRunnable(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        DownloadService downloader = GuideAtHandApplication.getInstance().getService(DownloadService.class);
        Map<String, String> params = (Map<String, String>) activity.getIntent().getSerializableExtra("params");
        try {
            String[] lines = activity.getIntent().getStringArrayExtra("lines");
            if (lines == null) {
                lines = downloader.fetchUpdateList(params).lines;
            }
            File targetDir = DownloadActivity.getTargetDir(params);
            for (String line : lines) {
                // Lines read url#target#type, so "a#b/c.gh#1" saves url a as b/c.gh under
                // targetDir. Lines with fewer than three fields are logged and skipped.
                String[] fields = line.split("#");
                if (fields.length < 3) {
                    Log.w(DownloadActivity.class.getName(), "Invalid line: " + line);
                } else {
                    downloader.downloadToFile(fields[0], new File(targetDir, fields[1]), activity.progress);
                }
            }
            activity.handler.post(new DownloadDoneRunnable(activity, true));
        } catch (Exception e) {
            Log.e(DownloadActivity.class.getName(), "Cannot download content!", e);
            activity.handler.post(new DownloadDoneRunnable(activity, false));
        }
    }
}
