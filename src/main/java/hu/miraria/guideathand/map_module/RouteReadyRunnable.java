/*
 * Result handler run through the activity's handler once the pathfinder finishes. It closes the
 * progress dialog and, for a non-empty route, draws the path line and a target marker on the map.
 * It also builds a one-path tour from the route nodes and asks whether to keep it. Confirming
 * leads to the naming dialog with the rounded length and time; cancelling discards the route.
 */
package hu.miraria.guideathand.map_module;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.location.Location;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.map_module.mapview.overlay.MarkerOverlay;
import hu.miraria.guideathand.map_module.mapview.overlay.OverlayGroup;
import hu.miraria.guideathand.map_module.mapview.overlay.PathOverlay;
import hu.miraria.guideathand.pathfinder.PathNode;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.TourData;
import hu.miraria.guideathand.tour_module.model.TourPath;
import hu.miraria.guideathand.tour_module.model.TourPlacemark;

final class RouteReadyRunnable implements Runnable {

    final RouteComputeRunnable computeTask;

    private final ProgressDialog dialog;

    RouteReadyRunnable(RouteComputeRunnable computeTask, ProgressDialog dialog) {
        this.computeTask = computeTask;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The dialog is dismissed first, so a null or empty route still clears the progress
        // indicator; nothing else is shown in that case.
        dialog.dismiss();
        if (computeTask.activity.route == null || computeTask.activity.route.isEmpty()) {
            return;
        }
        // The path line goes on the "pathfinder_route" layer and the target marker goes on the
        // separate "pathfinder" layer.
        OverlayGroup overlayGroup = computeTask.activity.mapView.getOrAddLayer("pathfinder_route");

        PathOverlay pathOverlay =
                new PathOverlay(GuideAtHandApplication.getInstance().getSettings().purplePaint);

        // The tour is named "planned" and has one path that gets a placemark for each route node,
        // with the elevation taken from the pathfinder.
        TourData data = new TourData();
        data.setName("planned");
        TourPath dPath = new TourPath();
        data.getPaths().add(dPath);

        double totalDistance = 0;
        double distance = 0;
        double lastLat = 0;
        double lastLon = 0;
        // Safe to take here because the empty check above returned early; it identifies the final
        // node and places the target marker.
        PathNode last = computeTask.activity.route.getLast();

        for (PathNode node : computeTask.activity.route) {
            pathOverlay.addPoint(new GAHGeoPoint(node.lat, node.lon));
            TourPlacemark placemark = new TourPlacemark();
            double elevation = computeTask.activity.pathfinder.getElevation(node.nodeId);
            placemark.setCoordinate(new GAHGeoPoint(node.lat, node.lon, elevation));
            placemark.setType(2);
            // the first node, the last node and roughly one node per kilometre become route markers
            if (distance == 0 || node == last) {
                placemark.setOnlyForRoute();
                placemark.setRadius(20);
            }
            dPath.getPlacemarks().add(placemark);

            // 0,0 means no previous node, so the first node adds no distance.
            if (lastLat != 0 || lastLon != 0) {
                float[] results = new float[1];
                Location.distanceBetween(lastLat, lastLon, node.lat, node.lon, results);
                totalDistance += results[0];
                distance += results[0];
            }
            lastLat = node.lat;
            lastLon = node.lon;

            // The kilometre counter resets only after passing 1000 m, so the following node
            // becomes a marker; any distance beyond 1000 is dropped.
            if (distance > 1000) {
                distance = 0;

            }
        }

        // Metres become kilometres with two decimals: 12345.6 m gives round(1234.56) = 1235, which
        // is 12.35 km.
        double km = Math.round(totalDistance / 10.0) / 100.0;
        // Walking time assumes 3 km per hour, with two decimals: 12.35 km gives round(411.67) =
        // 412, which is 4.12 h.
        double h = Math.round(km / 3.0 * 100.0) / 100.0;

        overlayGroup.addOverlay(pathOverlay);
        GAHGeoPoint currentTarget = new GAHGeoPoint(last.lat, last.lon);
        MarkerOverlay targetMarker =
                new MarkerOverlay(
                        currentTarget,
                        new BitmapImage(GuideAtHandApplication.getInstance().getSettings().positionTarget));

        overlayGroup =
                computeTask.activity.mapView.getOrAddLayer("pathfinder");
        overlayGroup.addOverlay(targetMarker);
        overlayGroup.refreshLayers();
        computeTask.activity.mapView.invalidateMap();

        computeTask.activity.deactivateKeyboard();

        new AlertDialog.Builder(computeTask.activity)
                .setMessage(
                        computeTask.activity.languageService
                                .translate("ComputePath_ComputingReady"))
                .setPositiveButton(
                        computeTask.activity.languageService.translate("OK"),
                        new OutputNameClickListener(this, km, h, data))
                .setNegativeButton(
                        computeTask.activity.languageService
                                .translate("Cancel"),
                        new ComputeCancelClickListener(this))
                .show();
    }
}
