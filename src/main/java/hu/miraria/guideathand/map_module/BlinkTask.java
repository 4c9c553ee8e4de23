package hu.miraria.guideathand.map_module;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and hands the icon update to the activity's handler.
 */
final class BlinkTask extends TimerTask {
	/** Activity that runs this task. */
	final GAHMapActivity activity;
	/** Whether blinking icon is lit at the moment. */
	boolean blinkOn;
	
	BlinkTask(final GAHMapActivity activity) {
		blinkOn = false;
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.post(new BlinkRunnable(this));
	}
}
