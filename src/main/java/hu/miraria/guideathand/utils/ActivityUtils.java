/*
 * Prepares a screen's header back button: the translated "Back" label, a HeaderBackClickListener
 * for the activity, and visibility.
 */
package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;

/**
 * Sets up the header of a screen: its back button leaves the screen.
 */
public final class ActivityUtils {

    public static void initHeader(Activity activity) {
        TextView back = (TextView) activity.findViewById(R.header.back);
        back.setText(GuideAtHandApplication.getInstance().getService(LanguageService.class).translate("Back"));
        // The button is made visible only after its text and listener are set, since layouts may
        // start with it hidden.
        back.setOnClickListener(new HeaderBackClickListener(activity));
        back.setVisibility(View.VISIBLE);
    }
}
