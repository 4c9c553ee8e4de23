/*
 * Final step of a map deletion, run through the handler: redraws the panel's map view when one
 * exists, then closes the progress dialog.
 */
package hu.miraria.guideathand.map_module.offline;

import android.app.AlertDialog;

final class MapDeleteDoneRunnable implements Runnable {
	final MapDeleteTask task;

	private final AlertDialog dialog;

	MapDeleteDoneRunnable(MapDeleteTask task, AlertDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
    public final void run() {
        if (task.deleteListener.confirmListener.panel.mapView != null) {
            task.deleteListener.confirmListener.panel.mapView.refresh();
        }
        dialog.dismiss();
	}
}
