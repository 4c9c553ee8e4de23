package hu.miraria.guideathand.map_module;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the zoom buttons of the map screen on each touch of the map; the map still handles the
 * touch.
 */
final class ZoomShowTouchListener implements View.OnTouchListener {
	final GAHMapActivity activity;

	ZoomShowTouchListener(GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		activity.showZoomControls();
		return false;
	}
}
