/*
 * Opens the purchase screen for the tour captured at construction, passing only the tour's id to
 * it.
 */
package hu.miraria.guideathand.tour_module;

import android.view.View;

import hu.miraria.guideathand.BuyActivity;
import hu.miraria.guideathand.tour_module.model.Tour;

final class BuyTourClickListener implements View.OnClickListener
{
	final TourViewActivity activity;
	private final Tour tour;
	
	BuyTourClickListener(TourViewActivity activity, Tour tour)
	{
		this.activity = activity;
		this.tour = tour;
	};

	public final void onClick(View view){

		BuyActivity.start(activity, tour.getId());
		
	}
};
