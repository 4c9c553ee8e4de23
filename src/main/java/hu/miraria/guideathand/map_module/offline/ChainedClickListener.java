/*
 * Makes its map the panel's selected map, then passes the click on to the wrapped listener when
 * there is one, so that listener sees the new selection.
 */
package hu.miraria.guideathand.map_module.offline;

import android.view.View;

final class ChainedClickListener implements View.OnClickListener {
	final MapService panel;

	private final OfflineMap map;
	private final View.OnClickListener listener;

	ChainedClickListener(MapService panel, OfflineMap map, View.OnClickListener listener) {
		this.panel = panel;
		this.map = map;
		this.listener = listener;
	}

	@Override
    public final void onClick(View v) {
        panel.selectMap(map);
        if (listener != null) {
            listener.onClick(v);
        }
	}
}
