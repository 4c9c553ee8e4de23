/*
 * Ends the whole process with System.exit(0) when the EULA error dialog's button is clicked. The
 * stored accept listener is not used by the click.
 */
package hu.miraria.guideathand;

import android.content.DialogInterface;

/**
 * Listener of {@link EulaAcceptListener}'s dialog.
 *
 */
final class EulaErrorDialogListener implements DialogInterface.OnClickListener {
	final EulaAcceptListener acceptListener;


	EulaErrorDialogListener(EulaAcceptListener acceptListener) {
		this.acceptListener = acceptListener;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
