/*
 * Opens the map screen for the tour captured at construction, passing the tour itself as the
 * "tour" extra; it serves the preview picture of an unlicensed tour.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.tour_module.model.Tour;

final class PreviewMapClickListener implements View.OnClickListener
{
	final TourViewActivity activity;
	private final Tour tour;
	
	PreviewMapClickListener(TourViewActivity activity, Tour tour)
	{
		this.activity = activity;
		this.tour = tour;
	};

	public final void onClick(View view){

		Intent intent = new Intent(activity, GAHMapActivity.class);
		intent.putExtra("tour", tour);
		activity.startActivity(intent);
	}
};
