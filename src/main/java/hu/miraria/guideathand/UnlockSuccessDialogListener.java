/*
 * Closes the unlock activity when the OK button of the valid-key dialog is clicked. It reaches the
 * activity through the success runnable's download task.
 */
package hu.miraria.guideathand;

import android.content.DialogInterface;

/**
 * Listener of the alert dialog shown by {@link UnlockSuccessRunnable}.
 *
 */
final class UnlockSuccessDialogListener
implements DialogInterface.OnClickListener {
	final UnlockSuccessRunnable successRunnable;


	UnlockSuccessDialogListener (UnlockSuccessRunnable successRunnable) {
		this.successRunnable = successRunnable;
	}


	@Override
	public final void onClick (DialogInterface dialog, int which) {
		this.successRunnable.downloadTask.unlockActivity.finish();
	}
}
