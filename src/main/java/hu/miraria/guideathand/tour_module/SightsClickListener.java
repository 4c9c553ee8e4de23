/*
 * Opens the category browser limited to one walk by passing the tour id as the walk_id extra.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.POICategoryListActivity;
import hu.miraria.guideathand.tour_module.model.Tour;

/**
 * Lists the sights of the tour's walk in the category browser.
 */
final class SightsClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final Tour tour;
    SightsClickListener(TourViewActivity activity, Tour tour) {
        this.activity = activity;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        // The id is sent as an int, so Integer.parseInt throws NumberFormatException when the tour
        // id is not a decimal number.
        activity.startActivity(new Intent(activity, POICategoryListActivity.class)
                .putExtra("walk_id", Integer.parseInt(tour.getId())));
    }
}
