package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens a tab's screen, bringing it to the front when it is already open.
 */
final class TabClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Class<?> screen;

    TabClickListener(Activity activity, Class<?> screen) {
        this.activity = activity;
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
