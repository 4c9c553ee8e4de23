package hu.miraria.guideathand.tour_module;

import android.view.View;

import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.tour_module.model.Tour;

/**
 * Does the same as NavigateTourClickListener, but is attached to the navigate text label, so both
 * the icon and its text show the way to the start.
 */
final class NavigateTourTextClickListener implements View.OnClickListener {
    private final NavigateTourClickListener listener;

    NavigateTourTextClickListener(TourViewActivity activity, LocationProvider locationProvider, Tour tour) {
        listener = new NavigateTourClickListener(activity, locationProvider, tour);
    }

    @Override
    public final void onClick(View v) {
        listener.onClick(v);
    }
}
