package hu.miraria.guideathand.map_module;

import android.content.Intent;

import hu.miraria.guideathand.moments_module.CreatePoiActivity;

/**
 * Opens the moment editor for a new moment at the current position.
 */
final class CreateMomentCallback implements MapAction {
	private final GAHMapActivity activity;

	CreateMomentCallback(GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.startActivity(new Intent(activity, CreatePoiActivity.class));
	}
}
