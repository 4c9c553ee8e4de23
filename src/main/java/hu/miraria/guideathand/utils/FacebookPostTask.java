/*
 * Sends the Facebook post on the thread that runs it. FacebookPostClickListener builds the map
 * with the access token, description, name, link and optional picture. This task hands the map to
 * the application's DownloadService as a POST to the feed URL.
 */
package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.util.Log;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.service.DownloadService;

import java.io.IOException;
import java.util.Map;

/**
 * Posts a link to the user's Facebook feed (Graph API) on a worker thread.
 */
final class FacebookPostTask implements Runnable {
    final Activity activity;
    final Map<String, String> params;

    FacebookPostTask(Activity activity, Map<String, String> params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        // A failed post is only written to the log. The user gets no message, and the post is not
        // tried again.
        try {
            ((GuideAtHandApplication) activity.getApplication()).getService(DownloadService.class)
                    .postRequest(FacebookShare.FACEBOOK_FEED_URL, params);
        } catch (IOException e) {
            Log.e("FacebookPostTask", "Cannot post to Facebook!", e);
        }
    }
}
