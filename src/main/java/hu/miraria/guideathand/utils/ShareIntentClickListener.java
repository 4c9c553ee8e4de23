package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A share button of the share panel: lets the user pick the app that sends the share intent.
 */
final class ShareIntentClickListener implements View.OnClickListener {
    final Activity activity;
    final Intent intent;

    ShareIntentClickListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
