/*
 * Runs when the delete confirmation is accepted. It shows a translated "Deleting..." dialog, then
 * starts a thread that removes the map's tiles and record.
 */
package hu.miraria.guideathand.map_module.offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import hu.miraria.guideathand.language_module.LanguageService;

final class MapDeleteClickListener implements DialogInterface.OnClickListener {
	final MapDeleteConfirmListener confirmListener;

	private final Activity activity;
	private final LanguageService strings;
	private final OfflineMap map;

	MapDeleteClickListener(MapDeleteConfirmListener confirmListener, Activity activity, LanguageService strings, OfflineMap map) {
		this.confirmListener = confirmListener;
		this.activity = activity;
		this.strings = strings;
		this.map = map;
	}

	@Override
    public final void onClick(DialogInterface v, int id) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(strings.translate("Deleting") + "...").show();
        // Created on the thread running the dialog callback, so the finishing step posted to it
        // runs there rather than on the worker thread.
        final Handler handler = new Handler();
        new Thread(new MapDeleteTask(this, map, handler, dialog)).start();
	}
}
