/*
 * Terminates the process with System.exit(0) when the splash screen's alert button is clicked. The
 * stored SplashFinishRunnable is kept but never read.
 */
package hu.miraria.guideathand;

import android.content.DialogInterface;

/**
 * A dialog listener which simply call {@link System#exit(int)}.
 *
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	final SplashFinishRunnable finishTask;

	ExitDialogListener(SplashFinishRunnable finishTask) {
		this.finishTask = finishTask;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
