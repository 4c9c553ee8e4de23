/*
 * Answers a page's JavaScript confirm with false by cancelling the pending JsResult. This happens
 * both when Cancel is pressed and when the dialog is dismissed without a button.
 */
package hu.miraria.guideathand.poi_module;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {
	final PoiWebChromeClient client;
	private final JsResult jsResult;
	JsConfirmCancelListener(PoiWebChromeClient client, JsResult result) {
		this.client = client;
		this.jsResult = result;
	}

	public final void onClick(DialogInterface dialog, int which) {
		jsResult.cancel();
	}

	public final void onCancel(DialogInterface dialog) {
		jsResult.cancel();
	}
}
