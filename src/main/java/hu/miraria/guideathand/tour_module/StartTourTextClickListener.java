package hu.miraria.guideathand.tour_module;

import android.view.View;

import hu.miraria.guideathand.tour_module.model.Tour;

/**
 * Does the same as StartTourClickListener, but is attached to the start text label, so both the
 * icon and its text start the tour.
 */
final class StartTourTextClickListener implements View.OnClickListener {
    private final StartTourClickListener listener;

    StartTourTextClickListener(TourViewActivity activity, Tour tour) {
        listener = new StartTourClickListener(activity, tour);
    }

    @Override
    public final void onClick(View v) {
        listener.onClick(v);
    }
}
