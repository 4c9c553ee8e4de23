package hu.miraria.guideathand.tour_module;

import android.view.View;

final class TourViewEnableClickListener implements View.OnClickListener {
    final TourViewActivity activity;

    TourViewEnableClickListener(TourViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Always passes true, so this listener can only set the flag and never clear it.
        TourViewActivity.downloadTour(activity, true);
    }
}
