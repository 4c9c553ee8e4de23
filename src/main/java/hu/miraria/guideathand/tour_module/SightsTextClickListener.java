package hu.miraria.guideathand.tour_module;

import android.view.View;

import hu.miraria.guideathand.tour_module.model.Tour;

/**
 * Does the same as SightsClickListener, but is attached to the sights text label, so both the icon
 * and its text list the sights.
 */
final class SightsTextClickListener implements View.OnClickListener {
    private final SightsClickListener listener;

    SightsTextClickListener(TourViewActivity activity, Tour tour) {
        listener = new SightsClickListener(activity, tour);
    }

    @Override
    public final void onClick(View v) {
        listener.onClick(v);
    }
}
