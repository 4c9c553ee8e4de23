package hu.miraria.guideathand.tour_module;

import android.view.View;

/**
 * Downloads the walk and then opens the purchase page.
 */
final class DownloadAndBuyTextClickListener implements View.OnClickListener {
    final TourViewActivity activity;

    DownloadAndBuyTextClickListener(TourViewActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {
        TourViewActivity.downloadTour(activity, true);
    }
}
