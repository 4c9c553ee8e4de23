/*
 * Fetches the licence of each walk found on the device from the server, one walk after another. It
 * then closes the progress dialog by posting to the handler.
 */
package hu.miraria.guideathand.utils;

import android.app.ProgressDialog;
import android.os.Handler;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.download_module.service.DownloadService;

import java.io.File;
import java.net.URLEncoder;

/**
 * Downloads again the licence of every walk on the device for this phone, then closes the progress
 * dialog through the handler. A walk the server refuses keeps the licence it had.
 */
final class LicenseRestoreTask implements Runnable {
    private final LicenseChecker licenseChecker;
    private final DownloadService downloadService;
    private final Handler handler;
    private final ProgressDialog dialog;

    LicenseRestoreTask(LicenseChecker licenseChecker, DownloadService downloadService, Handler handler, ProgressDialog dialog) {
        this.licenseChecker = licenseChecker;
        this.downloadService = downloadService;
        this.handler = handler;
        this.dialog = dialog;
    }

    public void run() {
        // Each entry's name in the walks folder is taken as a walk id. When the folder can't be
        // listed, listFiles gives null, so the loop is skipped and only the dialog is closed.
        File[] walks = new File(MapResourceCache.walksDir).listFiles();
        for (int i = 0; walks != null && i < walks.length; i++) {
            String walkId = walks[i].getName();
            try {
                // For a walk folder named 12, this requests walk_id=12 with the encoded device id
                // and writes the answer to the content file license_12.gh.
                downloadService.downloadToFile("http://content.tourapp.example/get.php?phone_id="
                        + URLEncoder.encode(licenseChecker.getDeviceId2(), "UTF-8") + "&walk_id=" + walkId,
                        new File(MapResourceCache.findContentFile("license_" + walkId + ".gh")), null);
            } catch (Exception e) {
                // Any failure is logged as a warning and the loop goes on to the next walk, so one
                // walk's error doesn't stop the others.
                new Logger("LicenseRestoreTask").log("Cannot restore the licence of walk " + walkId, e);
            }
        }
        // The dismiss is posted to run on the handler's thread rather than on the thread running
        // this task.
        handler.post(dialog::dismiss);
    }
}
