/*
 * Click handler that opens the map activity in plan mode by putting the string "plan" under the
 * "mode" extra of the intent.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.GAHMapActivity;

final class PlanModeClickListener implements View.OnClickListener {
    final TourListActivity activity;
    PlanModeClickListener(TourListActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, GAHMapActivity.class);
        intent.putExtra("mode", "plan");
        activity.startActivity(intent);
    }
}
