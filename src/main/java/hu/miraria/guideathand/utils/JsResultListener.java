package hu.miraria.guideathand.utils;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers the page's alert or confirm: OK confirms, any other button cancels.
 */
final class JsResultListener implements DialogInterface.OnClickListener {
    private final JsResult result;

    JsResultListener(JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
