package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.tour_module.model.Tour;

/**
 * Starts the tour: makes it the walk whose folder is searched for content and opens the map with it.
 */
final class StartTourTextClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final Tour tour;
    StartTourTextClickListener(TourViewActivity activity, Tour tour) {
        this.activity = activity;
        this.tour = tour;
    }

    @Override
    public final void onClick(View v) {
        GuideAtHandApplication.getInstance().getService(TourManager.class).setTour(tour.getId());
        activity.startActivity(new Intent(activity, GAHMapActivity.class).putExtra("tour", tour).putExtra("mode", "start"));
    }
}
