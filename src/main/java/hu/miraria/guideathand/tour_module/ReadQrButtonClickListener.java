package hu.miraria.guideathand.tour_module;

import android.view.View;

/**
 * Does the same as ReadQrClickListener, but is attached to the picture of the start button, so
 * both the picture and its text open the QR code reader.
 */
final class ReadQrButtonClickListener implements View.OnClickListener {
    private final ReadQrClickListener listener;

    ReadQrButtonClickListener(TourViewActivity activity) {
        listener = new ReadQrClickListener(activity);
    }

    @Override
    public final void onClick(View v) {
        listener.onClick(v);
    }
}
