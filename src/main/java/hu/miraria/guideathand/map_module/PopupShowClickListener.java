package hu.miraria.guideathand.map_module;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.map_module.offline.MapService;

/**
 * Shows the save popup for a map of the given radius and wires its buttons.
 */
final class PopupShowClickListener implements View.OnClickListener {
	/** Parent activity. */
	final GAHMapActivity activity;
	/** This click listener's MapService. */
	private final MapService model;
	/** Requested ID of the item. */
	private final int radius;
	
	/**
	 * Simple constructor.
	 * @param activity Parent activity.
	 * @param model MapService.
	 * @param radius Radius, in metres, of the saved map.
	 */
	PopupShowClickListener(
			final GAHMapActivity activity,
			final MapService model,
			final int radius) {
		this.activity = activity;
		this.model = model;
		this.radius = radius;
	}

	@Override
	public final void onClick(final View v) {
		activity.findViewById(R.maps_popup.container).setVisibility(View.VISIBLE);
		((EditText) activity.findViewById(R.maps_popup.title)).requestFocus();
		// Fresh listeners replace any earlier ones on each show, so Save always uses this
		// listener's model and radius.
		activity.findViewById(R.maps_popup.cancel).setOnClickListener(
				new PopupCancelClickListener(this));
		activity.findViewById(R.maps_popup.save).setOnClickListener(
				new PopupSaveClickListener(this, model, radius));
	}

}
