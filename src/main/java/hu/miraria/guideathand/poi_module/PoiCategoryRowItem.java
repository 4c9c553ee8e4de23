/*
 * Supplies one category row to the list adapter. It inflates the scaled row layout only when no
 * recycled view is given, then fills in the category's icon from the resource cache and its name,
 * and applies the activity's colours. getItem returns the category, which the click handler reads
 * back by position.
 */
package hu.miraria.guideathand.poi_module;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.model.PoiNode;
import hu.miraria.guideathand.utils.ItemViewProvider;
import hu.miraria.guideathand.utils.LayoutScaler;
import hu.miraria.guideathand.views.ManagedImageView;

public final class PoiCategoryRowItem implements ItemViewProvider{
	private PoiNode category;
	final POICategoryListActivity activity;
	public PoiCategoryRowItem(POICategoryListActivity activity, PoiNode category) {
		this.activity = activity;
		this.category = category;
	}
	
	@Override
	public final View getView(View convertView) {
		if(convertView == null) {
			convertView = LayoutScaler.inflateScaled(activity,R.layout.poi_category_list_item);
		}
		
		MapResourceCache resourceCache = GuideAtHandApplication.getInstance().getSettings();
		ManagedImageView poiCategoryImage = (ManagedImageView) convertView
				.findViewById(R.poi_category_list_item.icon);
		poiCategoryImage.setImage(resourceCache.getCategoryIcon(category.getId()));

		((TextView) convertView.findViewById(R.poi_category_list_item.title)).setText(category
				.getName());
		
		// 0 means no colour is set, so the layout's own title colour is kept.
		if(activity.categoryTextColor != 0) {
			((TextView) convertView.findViewById(R.poi_category_list_item.title)).setTextColor(activity.categoryTextColor);
		}
		
		if(activity.categoryBackgroundColor != 0) {
			// The bg view's background must be a GradientDrawable for this cast, and setting its
			// colour fills the shape with the configured colour.
			GradientDrawable background = (GradientDrawable)convertView.findViewById(
					R.poi_category_list_item.bg).getBackground();
			background.setColor(activity.categoryBackgroundColor);
		}
		
		return convertView;
	}

	@Override
	public final Object getItem() {
		return category;
	}
}
