package hu.miraria.guideathand.map_module;

import android.content.DialogInterface;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
	/** Runnable to instantiate. */
	private final Runnable onConfirm;
	/** Backing activity. */
	final GAHMapActivity activity;
	
	/**
	 * Simple constructor.
	 * @param activity The associated activity.
	 * @param onConfirm The instance to bind to onClick() event.
	 */
	ConfirmOkListener(final GAHMapActivity activity, final Runnable onConfirm) {
		this.activity = activity;
		this.onConfirm = onConfirm;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Set before run() so onConfirm sees true. ConfirmCancelListener is the false counterpart.
		activity.pathfinder.confirmed = true;
		onConfirm.run();
	}
}
