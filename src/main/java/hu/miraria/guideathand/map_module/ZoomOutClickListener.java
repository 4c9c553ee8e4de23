/*
 * Zoom-out button handler: it zooms the map view out and then has the activity update its tile
 * state, in that order, so the update sees the new zoom.
 */
package hu.miraria.guideathand.map_module;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {

    final GAHMapActivity activity;

    ZoomOutClickListener(GAHMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.mapView.zoomOut();
        activity.updateTileState();
    }
}
