package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand.GAHActivity;

/**
 * The header's back button: the screen's done hook, or plain finish for other screens.
 */
final class HeaderBackClickListener implements View.OnClickListener {
    private final Activity activity;

    HeaderBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity instanceof GAHActivity) {
            ((GAHActivity) activity).onDone();
        } else {
            activity.finish();
        }
    }
}
