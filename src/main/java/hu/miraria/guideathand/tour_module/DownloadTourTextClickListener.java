/*
 * Starts the walk download from the download text label by passing the andBuy value given at
 * construction to TourViewActivity.downloadTour.
 */
package hu.miraria.guideathand.tour_module;

import android.view.View;

final class DownloadTourTextClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final boolean andBuy;

    DownloadTourTextClickListener(TourViewActivity activity, boolean andBuy){
        this.activity = activity;
        this.andBuy = andBuy;
    }

    @Override
    public final void onClick(View v) {
        // Passes the andBuy given at construction on every click.
        TourViewActivity.downloadTour(activity, andBuy);
    }
}
