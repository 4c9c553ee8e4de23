/*
 * Item click handler for the tour list that opens the chosen tour in one of two screens, depending
 * on whether the tour has data.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.miraria.guideathand.tour_module.model.Tour;

import java.util.Map;

final class TourItemClickListener implements AdapterView.OnItemClickListener {
    final TourListActivity activity;

    private final ListView listView;
    /**
     * Price map keyed by tour id; it may be null.
     */
    private final Map priceMap;

    TourItemClickListener(TourListActivity activity,ListView listView, Map priceMap){
        this.activity = activity;
        this.listView = listView;
        this.priceMap = priceMap;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tour tour = (Tour) listView.getItemAtPosition(position);

        // A null item is ignored. A tour with data opens PlannedTourViewActivity. Any other tour
        // opens TourViewActivity with a "free" flag, which is true when there is no price map or
        // the map has no entry for the tour's id.
        if(tour!=null) {
            if(tour.getData()!=null) {
                Intent intent = new Intent(activity, PlannedTourViewActivity.class);
                intent.putExtra("tour", tour);
                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(activity, TourViewActivity.class);
                intent.putExtra("tour", tour);
                intent.putExtra("free", priceMap == null || (!priceMap.containsKey(tour.getId())));
                activity.startActivity(intent);
            }
        }
    }
}
