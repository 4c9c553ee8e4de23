package hu.miraria.guideathand.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the login dialog of a protected PDF.
 */
final class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
