package hu.miraria.guideathand.map_module;

import android.view.View;

/**
 * A button of the map's action bar: runs the action set for it.
 */
final class ActionClickListener implements View.OnClickListener {
	private final MapAction action;

	ActionClickListener(MapAction action) {
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		action.execute();
	}
}
