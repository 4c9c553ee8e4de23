package hu.miraria.guideathand.map_module;

import android.content.DialogInterface;

/**
 * Asks the activity for track selection whichever button was pressed, since which is ignored.
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	/** Backing activity. */
	final GAHMapActivity activity;
	
	/**
	 * Simple constructor.
	 * @param activity Activity to set as source.
	 */
	ConfirmDialogClickListener(final GAHMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.requestTrackSelection();
	}
}
