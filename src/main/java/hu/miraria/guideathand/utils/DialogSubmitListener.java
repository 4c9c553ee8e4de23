/*
 * Sends the protected PDF's request again with the user name and password typed into the login
 * dialog. The dialog, its two fields and the PDF's URL are given when the listener is built.
 */
package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * Sends the login dialog's user name and password with the protected PDF's request again.
 */
final class DialogSubmitListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Activity activity;
    private final String url;
    private final EditText username;
    private final EditText password;

    DialogSubmitListener(Dialog dialog, Activity activity, String url, EditText username, EditText password) {
        this.dialog = dialog;
        this.activity = activity;
        this.url = url;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onClick(View view) {
        // The fields are read after dismiss, and they hold whatever the user typed at the moment
        // of the click.
        dialog.dismiss();
        ContentOpener.downloadPdf(activity, url, username.getText().toString(), password.getText().toString());
    }
}
