/*
 * Click handler that switches the tour list to the planned tours stored on the device. It also
 * changes the switch image and shows the add button.
 */
package hu.miraria.guideathand.tour_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.tour_module.model.Tour;

import java.util.List;

final class ShowLocalToursClickListener implements View.OnClickListener {
    final TourListActivity activity;

    ShowLocalToursClickListener(TourListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ImageView imageView = (ImageView) activity.findViewById(R.tourlist.switch_image);
        imageView.setImageResource(R.drawable.bal);

        try {
            // PlannedTourStore catches its own errors and returns whatever it read, so a failure
            // caught here comes from the activity's loadTours or the view lookups. This branch
            // passes true, while the tourdata branch passes false.
            List<Tour> tours = PlannedTourStore.loadTours();
            activity.loadTours(tours, true);

            activity.findViewById(R.tourlist.add).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            activity.logger.error("Cannot open tour data!", e);
        }
    }
}
