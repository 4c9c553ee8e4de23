package hu.miraria.guideathand.map_module;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.map_module.offline.MapService;

/**
 * Shows the save popup for itemId and wires its buttons.
 */
final class PopupShowClickListener implements View.OnClickListener {
	/** Parent activity. */
	final GAHMapActivity activity;
	/** This click listener's MapService. */
	private final MapService model;
	/** Requested ID of the item. */
	private final int itemId;
	
	/**
	 * Simple constructor.
	 * @param activity Parent activity.
	 * @param model MapService.
	 * @param itemId ID of the item.
	 */
	PopupShowClickListener(
			final GAHMapActivity activity,
			final MapService model,
			final int itemId) {
		this.activity = activity;
		this.model = model;
		this.itemId = itemId;
	}

	@Override
	public final void onClick(final View v) {
		activity.findViewById(R.maps_popup.container).setVisibility(View.VISIBLE);
		((EditText) activity.findViewById(R.maps_popup.title)).requestFocus();
		// Fresh listeners replace any earlier ones on each show, so Save always uses this
		// listener's model and itemId.
		activity.findViewById(R.maps_popup.cancel).setOnClickListener(
				new PopupCancelClickListener(this));
		activity.findViewById(R.maps_popup.save).setOnClickListener(
				new PopupSaveClickListener(this, model, itemId));
	}

}
