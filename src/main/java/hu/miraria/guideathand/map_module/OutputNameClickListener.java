/*
 * Second step after a route is computed: on confirm it opens a dialog that asks for the route's
 * name. The dialog has a text field, an OK button that saves and a Cancel button that discards.
 * The length, time and tour built by the route-ready task pass through unchanged to the save
 * handler.
 */
package hu.miraria.guideathand.map_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import hu.miraria.guideathand.tour_module.model.TourData;

final class OutputNameClickListener implements DialogInterface.OnClickListener {

    final RouteReadyRunnable routeTask;

    /**
     * Distance in km and walking time in hours, already rounded to two decimals by the route-ready
     * task.
     */
    private final double distance;

    private final double hours;

    private final TourData tourData;

    OutputNameClickListener(
            RouteReadyRunnable routeTask,
            double distance,
            double hours,
            TourData tourData) {
        this.routeTask = routeTask;
        this.distance = distance;
        this.hours = hours;
        this.tourData = tourData;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GAHMapActivity activity = routeTask.computeTask.activity;

        String messageContent =
                routeTask.computeTask.activity.languageService
                        .translate("ComputePath_EnterOutputNameOfComputedPath");
        String okLabel = routeTask.computeTask.activity.languageService.translate("OK");
        TourSaveClickListener saveListener =
                new TourSaveClickListener(this, distance, hours, tourData);
        String noLabel = routeTask.computeTask.activity.languageService.translate("Cancel");
        // Cancelling this dialog discards the route, just as cancelling the previous one does.
        NameCancelClickListener cancelListener = new NameCancelClickListener(this);
        EditText input = new EditText(activity);
        // The field gets android.R.id.edit because the save handler finds it by that id inside the
        // dialog to read the title.
        input.setId(android.R.id.edit);
        AlertDialog dialog =
                new AlertDialog.Builder(activity)
                        .setMessage(messageContent)
                        .setPositiveButton(okLabel, saveListener)
                        .setNegativeButton(noLabel, cancelListener)
                        .create();
        // The field is attached to the created dialog with 5 pixels of spacing on each side.
        dialog.setView(input, 5, 5, 5, 5);
        dialog.show();
    }
}
