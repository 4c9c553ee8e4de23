/*
 * Toggles a category's active flag when its switch is tapped, and swaps the row's switch icon
 * between the on and off images to match the new state.
 */
package hu.miraria.guideathand.poi_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.poi_module.model.PoiNode;

final class CategorySwitchClickListener implements View.OnClickListener {
	final POICategoryActivity activity;
	private final View rowView;
	private final PoiNode category;

	CategorySwitchClickListener(POICategoryActivity activity, View view, PoiNode category) {
		this.activity = activity;
		rowView = view;
		this.category = category;
	}

	public final void onClick(View v) {
		// The icon is looked up in the row view captured at construction, not in the clicked view
		// v.
		ImageView switchIcon = (ImageView) rowView
				.findViewById(R.poicategory_item.switch_button);
		if (category.isActive()) {
			switchIcon.setImageResource(R.drawable.off);
			category.setActive(false);
		} else {
			switchIcon.setImageResource(R.drawable.on);
			category.setActive(true);
		}
	}
}
