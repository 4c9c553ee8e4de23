/*
 * Handles the OK button of the over-limit alert by closing the dialog, which leaves the text in
 * the editor for the user to shorten.
 */
package hu.miraria.guideathand.share_module;

import android.content.DialogInterface;

final class OverLimitDialogListener implements DialogInterface.OnClickListener {

	final SendTweetClickListener sendListener;

	OverLimitDialogListener(SendTweetClickListener sendListener)
	{
		this.sendListener = sendListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
