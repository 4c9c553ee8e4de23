/*
 * Click handler that opens the POI category screen from the map. It first sets the map activity's
 * returnToPoi flag, which stays set for the map to read later.
 */
package hu.miraria.guideathand.map_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.poi_module.POICategoryActivity;

final class POICategoryClickListener implements View.OnClickListener {

    final GAHMapActivity activity;

    POICategoryClickListener(GAHMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.returnToPoi = true;
        Intent intent =
                new Intent(activity, POICategoryActivity.class);
        activity.startActivity(intent);
    }
}
