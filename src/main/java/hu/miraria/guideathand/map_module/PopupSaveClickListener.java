package hu.miraria.guideathand.map_module;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.map_module.offline.MapService;

/**
 * Stores the entered title with the current map center and the radius, then closes the popup and the
 * keyboard.
 */
final class PopupSaveClickListener implements View.OnClickListener {
	/** Backing OnClickListener. */
	final PopupShowClickListener popup;
	/** This click listener's MapService. */
	private final MapService model;
	/** Requested ID of the item. */
	private final int radius;
	
	/**
	 * Constructor.
	 * @param popup The main OnClickListener.
	 * @param model MapService.
	 * @param radius Radius, in metres, of the saved map.
	 */
	PopupSaveClickListener(
			final PopupShowClickListener popup,
			final MapService model,
			final int radius) {
		this.popup = popup;
		this.model = model;
		this.radius = radius;
	}
	
	@Override
	public final void onClick(final View v) {
		popup.activity.findViewById(R.maps_popup.container).setVisibility(View.GONE);
		// Hiding the container does not clear the field. The text goes to save as typed, with no
		// check.
		final String enteredText =
			((EditText) popup.activity.findViewById(R.maps_popup.title)).
				getText().toString();
		// The saved position is the map center at click time, not at the moment the popup was
		// opened.
		model.save(enteredText, popup.activity.mapView.getMapCenter(), radius);
		final InputMethodManager imm =
			(InputMethodManager) popup.activity.getSystemService(
					Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				popup.activity.findViewById(R.maps_popup.title).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
