/*
 * Sets the map button image each time it runs, posted by BlinkTask's timer through the activity
 * handler; task.blinkOn carries the blink phase from one run to the next.
 */
package hu.miraria.guideathand.map_module;

import android.widget.ImageView;

import hu.miraria.guideathand.R;

final class BlinkRunnable implements Runnable {
	/** Task that built this runnable. */
	final BlinkTask task;
	
	BlinkRunnable(final BlinkTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		// Available tiles show the steady icon and leave blinkOn unchanged.
		if (task.activity.mapTilesAvailable)
			((ImageView) task.activity.findViewById(R.track_panel.maps_image)).setImageResource(
					R.drawable.map);
		else if (task.blinkOn) {
			((ImageView) task.activity.findViewById(R.track_panel.maps_image)).setImageResource(
					R.drawable.map_down);
			task.blinkOn = false;
		} else {
			((ImageView) task.activity.findViewById(R.track_panel.maps_image)).setImageResource(
					R.drawable.map_down_blink);
			task.blinkOn = true;
		}
	}
}
