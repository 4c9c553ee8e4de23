/*
 * Click handler that switches the tour list to the tours TourDataService loads under the name
 * "tourdata". It also changes the switch image and hides the add button.
 */
package hu.miraria.guideathand.tour_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.tour_module.model.Tour;

import java.util.List;

final class ShowTourDataClickListener implements View.OnClickListener {
    final TourListActivity activity;

    ShowTourDataClickListener(TourListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ImageView imageView = (ImageView) activity.findViewById(R.tourlist.switch_image);
        imageView.setImageResource(R.drawable.jobb);

        try {
            // Any exception from the service lookup, the load or the list update is logged. In
            // that case the add button is left as it was, since hiding it comes after these steps.
            TourDataService service = activity.app.getService(TourDataService.class);
            List<Tour> tours = service.loadTours("tourdata");
            activity.loadTours(tours, false);

            activity.findViewById(R.tourlist.add).setVisibility(View.GONE);
        } catch (Exception e) {
            activity.logger.error("Cannot open tour data!", e);
        }
    }
}
