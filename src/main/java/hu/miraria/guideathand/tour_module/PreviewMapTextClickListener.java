/*
 * Same action as the preview picture's listener, attached to the preview label, so tapping either
 * the text or the picture opens the map screen with the tour.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.tour_module.model.Tour;

final class PreviewMapTextClickListener implements View.OnClickListener
{
	final TourViewActivity activity;
	private final Tour tour;
	
	PreviewMapTextClickListener(TourViewActivity activity, Tour tour)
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
