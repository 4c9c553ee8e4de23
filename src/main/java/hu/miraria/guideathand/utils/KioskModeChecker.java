package hu.miraria.guideathand.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Tells whether the app runs as a kiosk (the "pref_kiosk_mode" preference), where it may not be
 * left.
 */
public final class KioskModeChecker {

    public static boolean isKioskMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_kiosk_mode", false);
    }
}
