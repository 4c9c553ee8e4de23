/*
 * Dialog click handler that calls TourViewActivity.downloadTour for its activity with false,
 * ignoring which dialog button was pressed.
 */
package hu.miraria.guideathand.tour_module;

import android.content.DialogInterface;

/**
 * Downloads the walk's updated files once the user agrees.
 */
final class WalkUpdateConfirmListener implements DialogInterface.OnClickListener {
    final TourViewActivity activity;

    WalkUpdateConfirmListener(TourViewActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TourViewActivity.downloadTour(activity, false);
    }
}
