package hu.miraria.guideathand.tour_module;

import android.view.View;

final class TourViewToggleClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final boolean flag;

    TourViewToggleClickListener(TourViewActivity activity, boolean _flag){
        this.activity = activity;
        this.flag = _flag;
    }

    @Override
    public final void onClick(View v) {
        // Sets the flag given at construction on every click. It never inverts the current value.
        TourViewActivity.downloadTour(activity, flag);
    }
}
