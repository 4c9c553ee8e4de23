/*
 * Prepares the activity for route planning: shows the plan panel with a prompt to pick the first
 * point, makes the panel's POI button open the POI picker for a result, and copies the pathfinder
 * bounds from application settings into the activity's bounds fields.
 */
package hu.miraria.guideathand.map_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;

import java.util.Map;

/**
 * Runnable to finalize setup of pathfinder.
 */
final class PathFinderSetupRunnable implements Runnable {
	/** Activity to manipulate. */
	final GAHMapActivity activity;
	
	/**
	 * Simple constructor.
	 * @param activity The activity to manipulate.
	 */
	PathFinderSetupRunnable(final GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		((TextView) activity.
			findViewById(R.explore.plan_text)).setText(
				activity.languageService.translate(
						"ComputePath_SelectFirstPoint"));
		activity.findViewById(
			R.map.plan_panel).
				setVisibility(View.VISIBLE);
		activity.findViewById(R.explore.plan_poi).
			setOnClickListener(new OpenPoiListClickListener(this));
		final Map<String, String> prefs =
			GuideAtHandApplication.getInstance().getSettings().settings;
		// A missing setting (parseDouble on null throws NullPointerException) or a non-numeric one
		// stops the copying, so bounds before it keep their new values and the rest keep their old
		// ones.
		try {
			activity.boundsMinLon =
				Double.parseDouble(prefs.get("pathfinder_min_lon"));
			activity.boundsMinLat =
				Double.parseDouble(prefs.get("pathfinder_min_lat"));
			activity.boundsMaxLon =
				Double.parseDouble(prefs.get("pathfinder_max_lon"));
			activity.boundsMaxLat =
				Double.parseDouble(prefs.get("pathfinder_max_lat"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
