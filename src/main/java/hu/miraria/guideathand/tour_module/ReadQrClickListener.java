/*
 * Starts the QR code capture screen from the tour page with a plain intent that carries no extras;
 * the tour page stays open beneath it.
 */
package hu.miraria.guideathand.tour_module;

import android.content.Intent;
import android.view.View;

import com.jwetherell.quick_response_code.CaptureActivity;

/**
 * Opens the QR code reader of a content package 1 tour.
 */
final class ReadQrClickListener implements View.OnClickListener {
    final TourViewActivity activity;

    ReadQrClickListener(TourViewActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }
}
