/*
 * Shows the unlock result through the activity's handler after dismissing the progress dialog. The
 * raw server response picks the message. An empty response means an invalid key and the alert only
 * closes; anything else means a valid key, and OK also finishes the unlock activity.
 */
package hu.miraria.guideathand;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import hu.miraria.guideathand.language_module.LanguageService;

/**
 * {@link UnlockActivity#handler} will run this when the unlock request completed.
 *
 */
final class UnlockSuccessRunnable
implements Runnable {
	final UnlockDownloadRunnable downloadTask;
	private final ProgressDialog progressDialog;
	private final String result;
	private final LanguageService translator;


	UnlockSuccessRunnable (UnlockDownloadRunnable downloadTask, ProgressDialog progressDialog, String result, LanguageService translator) {
		this.downloadTask = downloadTask;
		this.progressDialog = progressDialog;
		this.result = result;
		this.translator = translator;
	}


	@Override
	public final void run () {
		this.progressDialog.dismiss();
		// An empty response is the invalid-key case, for which UnlockDownloadRunnable downloaded
		// no licenses.
		if (this.result.length() == 0) {
			new AlertDialog.Builder(this.downloadTask.unlockActivity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(this.translator.translate("InvalidKeyTitle"))
			.setPositiveButton(this.translator.translate("OK"), null)
			.show();
		} else {
			// Only this branch closes the activity, through UnlockSuccessDialogListener.
			new AlertDialog.Builder(this.downloadTask.unlockActivity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(this.translator.translate("ValidKeyTitle"))
			.setPositiveButton(this.translator.translate("OK"), new UnlockSuccessDialogListener(this))
			.show();
		}
	}
}
