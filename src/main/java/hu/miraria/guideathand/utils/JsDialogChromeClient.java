/*
 * Shows the page's alert and confirm calls as native dialogs. JsResultListener answers each dialog
 * back to the page through its JsResult.
 */
package hu.miraria.guideathand.utils;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a content page's alert and confirm calls as native dialogs.
 */
public final class JsDialogChromeClient extends WebChromeClient {
    private final WebView view;

    public JsDialogChromeClient(WebView view) {
        this.view = view;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // An alert has only an OK button, so it always confirms. Because the dialog can't be
        // cancelled, the result is only answered by a button click.
        new AlertDialog.Builder(this.view.getContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultListener(result))
                .setCancelable(false).show();
        // Returning true tells the WebView that this client shows the dialog itself and will
        // answer the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // One listener serves both buttons and tells OK apart from Cancel by the button's id.
        JsResultListener listener = new JsResultListener(result);
        new AlertDialog.Builder(this.view.getContext()).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setCancelable(false).show();
        return true;
    }
}
