package hu.miraria.guideathand.tour_module;

import android.view.View;

final class DownloadTourClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final boolean andBuy;

    DownloadTourClickListener(TourViewActivity activity, boolean andBuy){
        this.activity = activity;
        this.andBuy = andBuy;
    }

    @Override
    public final void onClick(View v) {
        // Passes the andBuy given at construction, so repeated clicks make the same download.
        TourViewActivity.downloadTour(activity, andBuy);
    }
}
