package hu.miraria.guideathand.tour_module;

import android.view.View;

final class DownloadAndBuyClickListener implements View.OnClickListener {
    final TourViewActivity activity;

    DownloadAndBuyClickListener(TourViewActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Always passes true: the walk is downloaded and then bought.
        TourViewActivity.downloadTour(activity, true);
    }
}
