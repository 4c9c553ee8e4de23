/*
 * Closes the map-save popup without saving anything and hides the soft keyboard, using the title
 * field's window token.
 */
package hu.miraria.guideathand.map_module;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import hu.miraria.guideathand.R;

final class PopupCancelClickListener implements View.OnClickListener {
	/** Backing OnClickListener. */
	final PopupShowClickListener popup;
	
	/**
	 * Constructor.
	 * @param popup The backing OnClickListener.
	 */
	PopupCancelClickListener(final PopupShowClickListener popup) {
		this.popup = popup;
	}
	
	@Override
	public final void onClick(final View v) {
		popup.activity.findViewById(R.maps_popup.container).setVisibility(View.GONE);
		final InputMethodManager imm =
			(InputMethodManager) popup.activity.getSystemService(
					Activity.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(
				popup.activity.findViewById(R.maps_popup.title).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
