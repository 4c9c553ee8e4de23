package hu.miraria.guideathand.navigation;

import android.app.Activity;

/**
 * Holds the screen that gets the tour navigation's callbacks now.
 */
public class Navigator {
	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
