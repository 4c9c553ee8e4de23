package hu.miraria.guideathand.utils;

import android.app.Activity;

import hu.miraria.guideathand.application.GuideAtHandApplication;

/**
 * Picks a screen's layout for screen reader users: the {@code <name>_accessible} layout where
 * one exists and a screen reader is on, otherwise the given one.
 */
public class AccessibilityUtils {
	public static int layoutFor(Activity activity, int layoutId) {
		if (GuideAtHandApplication.getInstance().isScreenReaderActive()) {
			String name = activity.getResources().getResourceEntryName(layoutId) + "_accessible";
			int accessible = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
			if (accessible != 0) {
				return accessible;
			}
		}
		return layoutId;
	}
}
