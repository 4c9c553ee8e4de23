package hu.miraria.guideathand.map_module;

import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

/**
 * Runs after the question whether to plan the route to the picked target: a yes computes the
 * route, a no discards the plan.
 */
final class RouteConfirmRunnable implements Runnable {
	final GAHMapActivity activity;
	private final GAHGeoPoint target;

	RouteConfirmRunnable(GAHMapActivity activity, GAHGeoPoint target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void run() {
		if (activity.pathfinder.confirmed) {
			activity.computeRoute(target);
		} else {
			activity.discardComputedRoute();
		}
	}
}
