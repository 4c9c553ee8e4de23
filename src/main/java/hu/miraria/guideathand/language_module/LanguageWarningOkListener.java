/*
 * Dialog button handler that opens the main screen from the given activity; the pressed button is
 * ignored and no intent flags are set.
 */
package hu.miraria.guideathand.language_module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import hu.miraria.guideathand.MainActivity;

final class LanguageWarningOkListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    LanguageWarningOkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }
}
