package hu.miraria.guideathand.map_module;

import android.content.DialogInterface;

final class MapLinkDialogListener implements DialogInterface.OnClickListener {
	/** Activity that is calling this dialog. */
	final GAHMapActivity activity;
	/** Link whose first '#'-separated part is passed to the activity. */
	private final String arg;
	
	/**
	 * Simple constructor.
	 * @param activity The activity that is calling this dialog.
	 * @param arg Link to forward if user presses "yes".
	 */
	MapLinkDialogListener(final GAHMapActivity activity, final String arg) {
		this.activity = activity;
		this.arg = arg;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Only the text before the first '#' is opened. A link with no '#' goes through whole, and
		// one starting with '#' gives an empty first part.
		final String[] mapLink = arg.split("#");
		activity.openLink(mapLink[0]);
	}
	
}
