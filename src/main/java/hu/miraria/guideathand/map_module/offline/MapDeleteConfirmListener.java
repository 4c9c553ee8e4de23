/*
 * Asks the user to confirm deleting a map, with %1 in the translated message replaced by the map's
 * name. Yes hands over to MapDeleteClickListener, which keeps this listener so it can reach the
 * panel. No has no listener and only closes the dialog.
 */
package hu.miraria.guideathand.map_module.offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand.language_module.LanguageService;

final class MapDeleteConfirmListener implements View.OnClickListener {
	final MapService panel;

	private final Activity activity;
	private final LanguageService strings;
	private final OfflineMap map;

	MapDeleteConfirmListener(MapService panel, Activity activity, LanguageService strings, OfflineMap map) {
		this.panel = panel;
		this.activity = activity;
		this.strings = strings;
		this.map = map;
	}

	@Override
    public final void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(strings.translate("MapListDeleteConfirm").replace("%1", map.getName()))
                .setPositiveButton(strings.translate("MapAlertYes"),
                        new MapDeleteClickListener(this, activity, strings, map))
                .setNegativeButton(strings.translate("MapAlertNo"), null).show();
	}
}
