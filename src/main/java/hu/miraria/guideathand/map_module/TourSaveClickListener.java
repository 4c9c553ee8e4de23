/*
 * Save handler for the route naming dialog. It builds a planned tour from the typed title, the
 * current date and time, the map's start point, the rounded length and time, the route data and
 * the route paint colour. It then stores the tour and closes the map activity.
 */
package hu.miraria.guideathand.map_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.tour_module.PlannedTourStore;
import hu.miraria.guideathand.tour_module.model.Tour;
import hu.miraria.guideathand.tour_module.model.TourData;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

final class TourSaveClickListener implements DialogInterface.OnClickListener {

    final OutputNameClickListener nameInput;

    private final double distanceKm;

    private final double durationHours;

    private final TourData tourData;

    TourSaveClickListener(
            OutputNameClickListener nameInput,
            double distanceKm,
            double durationHours,
            TourData tourData) {
        this.nameInput = nameInput;
        this.distanceKm = distanceKm;
        this.durationHours = durationHours;
        this.tourData = tourData;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Tour tour = new Tour();
        // The id is the millisecond clock cast to int, which keeps only its low 32 bits, so the
        // value can be negative.
        tour.setId(Integer.toString((int) (System.currentTimeMillis())));
        // The field is found by the android.R.id.edit id that the naming step gave it; an empty
        // field gives an empty title.
        String title =
                ((EditText) ((AlertDialog) dialog).findViewById(android.R.id.edit))
                        .getText().toString();
        tour.setTitle(title);
        // The short description is the save time, formatted as a medium date and time in the
        // device locale.
        tour.setShortDescription(
                DateFormat.getDateTimeInstance(
                                DateFormat.MEDIUM,
                                DateFormat.MEDIUM,
                                Locale.getDefault())
                        .format(new Date()));
        tour.setLatitude(nameInput.routeTask.computeTask.activity.startPoint.latitude);
        tour.setLongitude(nameInput.routeTask.computeTask.activity.startPoint.longitude);
        // Length and time become text with units, such as "12.35 km" and "4.12 h".
        tour.setLength(distanceKm + " km");
        tour.setAvgTime(durationHours + " h");
        tour.setData(tourData);
        // Masking with 0xFFFFFF drops the alpha byte, so a colour of 0xFF336699 becomes "#336699".
        tour.setRouteColor(
                String.format(
                        "#%06X",
                        GuideAtHandApplication.getInstance().getSettings()
                                .purplePaint.getColor() & 0xFFFFFF));

        PlannedTourStore.saveTour(tour);
        nameInput.routeTask.computeTask.activity.finish();
    }
}
