package hu.miraria.guideathand.map_module;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	/** Activity that this listener manipulates. */
	final GAHMapActivity activity;
	
	/**
	 * Constructor.
	 * @param activity Activity to manipulate.
	 */
	ExitClickListener(final GAHMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		activity.returnToPoi = true;
		// The flag is set before finish(), which only schedules the close.
		activity.finish();
	}

}
