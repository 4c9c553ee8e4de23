/*
 * Route job that asks the pathfinder for a path to the given point, stores the path in the map
 * activity and posts the result handling, with the progress dialog, to the activity's handler.
 */
package hu.miraria.guideathand.map_module;

import android.app.ProgressDialog;

import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

final class RouteComputeRunnable implements Runnable {

    final GAHMapActivity activity;

    private final ProgressDialog dialog;

    private final GAHGeoPoint point;

    RouteComputeRunnable(GAHMapActivity activity, GAHGeoPoint geoPoint, ProgressDialog dialog) {
        this.activity = activity;
        this.point = geoPoint;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The route is written before posting, because the posted task reads it from the activity
        // rather than receiving it.
        activity.route = activity.pathfinder.findPath(point);
        activity.handler.post(
                new RouteReadyRunnable(this, dialog));
    }
}
