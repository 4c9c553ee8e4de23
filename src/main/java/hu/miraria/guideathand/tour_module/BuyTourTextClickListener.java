/*
 * Click handler that opens the purchase screen for one tour, passing BuyActivity.start the tour
 * view activity and the id of the tour given at construction.
 */
package hu.miraria.guideathand.tour_module;

import android.view.View;

import hu.miraria.guideathand.BuyActivity;
import hu.miraria.guideathand.tour_module.model.Tour;

final class BuyTourTextClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final Tour tour;

    BuyTourTextClickListener(TourViewActivity activity, Tour tour){
        this.activity = activity;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        BuyActivity.start(activity, tour.getId());
    }
}
