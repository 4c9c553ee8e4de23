package hu.miraria.guideathand.navigation;

import android.app.Activity;

/**
 * Holds the screen that gets the tour navigation's callbacks now.
 */
public class Navigator {
	private Activity activity;

	public void setActivity(Activity a) {
		this.activity = a;
	}

	public Activity getActivity() {
		return activity;
	}
}
