/*
 * Completes a page's JavaScript alert when OK is pressed by confirming the pending JsResult, which
 * lets the waiting script continue.
 */
package hu.miraria.guideathand.poi_module;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	private final JsResult jsResult;
	final PoiWebChromeClient client;
	JsAlertOkListener(PoiWebChromeClient client, JsResult result){
		this.client = client;
		this.jsResult = result;
	}

	public final void onClick(DialogInterface dialog, int which) {
		jsResult.confirm();
	}
}
