package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.view.View;

import com.facebook.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * The Facebook button of the share panel: posts the link to the user's feed. Without a Facebook
 * session it shows the sign-in instead, and the user shares with the next click.
 */
final class FacebookPostClickListener implements View.OnClickListener {
    final Activity activity;
    final String description;
    final String name;
    final String link;
    final String picture;

    FacebookPostClickListener(Activity activity, String description, String name, String link, String picture) {
        this.activity = activity;
        this.description = description;
        this.name = name;
        this.link = link;
        this.picture = picture;
    }

    @Override
    public void onClick(View view) {
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            FacebookShare.login(activity, null);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", session.getAccessToken());
        params.put("description", description);
        params.put("name", name);
        params.put("link", link);
        if (picture != null) {
            params.put("picture", picture);
        }
        new Thread(new FacebookPostTask(activity, params)).start();
    }
}
