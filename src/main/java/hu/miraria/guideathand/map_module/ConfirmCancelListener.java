package hu.miraria.guideathand.map_module;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
	/** Runnable to instantiate. */
	private final Runnable onConfirm;
	/** Backing activity. */
	final GAHMapActivity activity;
	
	/**
	 * Simple constructor.
	 * @param activity The associated activity.
	 * @param onConfirm The instance to bind to onClick() event.
	 */
	ConfirmCancelListener(final GAHMapActivity activity, final Runnable onConfirm) {
		this.activity = activity;
		this.onConfirm = onConfirm;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Set before the runnable runs, so onConfirm can read confirmed to tell which answer was
		// given.
		activity.pathfinder.confirmed = false;
		onConfirm.run();
	}
}
