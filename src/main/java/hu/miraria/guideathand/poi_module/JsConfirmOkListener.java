/*
 * Answers a page's JavaScript confirm with true by confirming the pending JsResult when the
 * dialog's OK button is pressed.
 */
package hu.miraria.guideathand.poi_module;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
	final PoiWebChromeClient client;
	private final JsResult jsResult;
	JsConfirmOkListener(PoiWebChromeClient client, JsResult result) {
		this.client = client;
		this.jsResult = result;
	}

	public final void onClick(DialogInterface dialog, int which) {
		jsResult.confirm();
	}
}
