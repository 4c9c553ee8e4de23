/*
 * Worker-thread part of deleting a map: removes its tiles, then its record, through the panel
 * reached along the listener chain.
 */
package hu.miraria.guideathand.map_module.offline;

import android.app.AlertDialog;
import android.os.Handler;

final class MapDeleteTask implements Runnable {
	final MapDeleteClickListener deleteListener;

	private final OfflineMap map;
	private final Handler handler;
	private final AlertDialog dialog;

	MapDeleteTask(MapDeleteClickListener deleteListener, OfflineMap map, Handler handler, AlertDialog dialog) {
		this.deleteListener = deleteListener;
		this.map = map;
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
    public final void run() {
        deleteListener.confirmListener.panel.deleteTiles(map);
        deleteListener.confirmListener.panel.deleteRecord(map);
        // UI work is posted back to the handler instead of being done on this thread.
        handler.post(new MapDeleteDoneRunnable(this, dialog));
	}
}
