package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * View helpers shared by the screens.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Fades the view out and hides it; does nothing for a missing or hidden view.
     */
    public static void hideView(Activity activity, View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(fade);
        view.setVisibility(View.GONE);
    }
}
