/*
 * Opens the map in navigate mode for one tour. The intent carries the Tour, the mode string and
 * the current location under the keys tour, mode and from.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.Tour;

/**
 * Shows the way from the current location to the tour's start on the map.
 */
final class NavigateTourClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final LocationProvider locationProvider;
    private final Tour tour;
    NavigateTourClickListener(TourViewActivity activity, LocationProvider locationProvider, Tour tour) {
        this.activity = activity;
        this.locationProvider = locationProvider;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, GAHMapActivity.class);
        intent.putExtra("tour", tour);
        intent.putExtra("mode", "navigate");
        // The location is read at click time, so each click uses where the user is at that moment.
        intent.putExtra("from", new GAHGeoPoint(locationProvider.getLocation()));
        // This activity is not finished, so going back returns to the tour page.
        activity.startActivity(intent);
    }
}
