package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short message to the user over the screen.
 */
public final class MessageHelper {

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
