/*
 * Reports a failed unlock through the activity's handler. It dismisses the progress dialog and
 * shows a fixed error alert whose translated OK button only closes the alert.
 */
package hu.miraria.guideathand;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import hu.miraria.guideathand.language_module.LanguageService;

/**
 * Runnable which shows an alert dialog in the {@link UnlockActivity#handler}
 * from {@link UnlockDownloadRunnable}.
 *
 */
final class UnlockErrorRunnable
implements Runnable {
	final UnlockDownloadRunnable downloadTask;
	private final ProgressDialog progressDialog;
	private final LanguageService translator;


	UnlockErrorRunnable (UnlockDownloadRunnable downloadTask, ProgressDialog progressDialog, LanguageService translator) {
		this.downloadTask = downloadTask;
		this.progressDialog = progressDialog;
		this.translator = translator;
	}


	@Override
	public final void run () {
		// The progress dialog is dismissed before the alert is built, so it does not stay open
		// behind the error.
		this.progressDialog.dismiss();
		new AlertDialog.Builder(this.downloadTask.unlockActivity)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage("Error downloading content! Please try again later!")
		.setPositiveButton(this.translator.translate("OK"), null)
		.show();
	}
}
