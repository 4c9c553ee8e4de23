/*
 * Click handler that opens GAHMapActivity for a planned tour. The tour fixed at construction goes
 * under the "tour" extra, so Tour must be a type an Intent can carry.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.tour_module.model.Tour;

final class PlannedTourMapClickListener implements View.OnClickListener {
    final PlannedTourViewActivity activity;
    private final Tour tour;  

    PlannedTourMapClickListener(PlannedTourViewActivity plannedTourViewActivity, Tour _tour){
        this.activity = plannedTourViewActivity;
        this.tour = _tour;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity,GAHMapActivity.class);
        intent.putExtra("tour",tour);
        activity.startActivity(intent);
    }
}
