package hu.miraria.guideathand.tour_module;

import android.view.View;

final class TourViewFlagClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final boolean flag;

    TourViewFlagClickListener(TourViewActivity activity, boolean _flag){
        this.activity = activity;
        this.flag = _flag;
    }

    @Override
    public final void onClick(View v) {
        // Applies the flag fixed at construction, so repeated clicks set the same value.
        TourViewActivity.downloadTour(activity, flag);
    }
}
