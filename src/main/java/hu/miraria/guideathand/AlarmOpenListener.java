/*
 * Opens POIViewActivity for the alarm row's POI when its title is clicked. The POI and a set of
 * true flags are passed as intent extras.
 */
package hu.miraria.guideathand;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.POIViewActivity;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

/**
 * OnClick listener of labels in {@link AlarmItemViewFactory#getView(android.view.View)}.
 *
 */
final class AlarmOpenListener implements View.OnClickListener {

	final AlarmItemViewFactory itemView;


	AlarmOpenListener (AlarmItemViewFactory itemView) {
		this.itemView = itemView;
	}


	@Override
	public final void onClick (View view) {
		// The cast throws ClassCastException if the row holds a POI that is not an ExtraPOI.
		ExtraPOI poi = (ExtraPOI) this.itemView.poi;
		Intent viewIntent = new Intent (this.itemView.activity, POIViewActivity.class);
		viewIntent.putExtra ("poi", poi);
		viewIntent.putExtra ("from_poi_list", true);
		viewIntent.putExtra ("event", true);
		viewIntent.putExtra ("without_navigation", true);
		viewIntent.putExtra ("showExtraVoices", true);
		// The alarms activity stays on the back stack, since it is not finished here.
		this.itemView.activity.startActivity (viewIntent);
	}
}
