/*
 * Shows a page's JavaScript alert and confirm calls as native dialogs on the HTML POI activity.
 * Both methods return true, so the WebView waits for a listener to resolve the JsResult.
 */
package hu.miraria.guideathand.poi_module;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

 final class PoiWebChromeClient extends WebChromeClient {
		final HTMLPoiViewActivity activity;

		PoiWebChromeClient(HTMLPoiViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The alert cannot be cancelled, so pressing OK is the only way to confirm its
			// JsResult and let the script go on.
			new AlertDialog.Builder(activity).setMessage(message)
					.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
					.setCancelable(false).create().show();
			return true;
		}

		@Override
		public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// OK confirms, and Cancel or dismissing the dialog cancels, so the page's confirm() gets
			// true or false.
			JsConfirmCancelListener cancelListener = new JsConfirmCancelListener(this, result);
			new AlertDialog.Builder(activity).setMessage(message)
					.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
					.setNegativeButton(android.R.string.cancel, cancelListener)
					.setOnCancelListener(cancelListener).create().show();
			return true;
		}
	}
