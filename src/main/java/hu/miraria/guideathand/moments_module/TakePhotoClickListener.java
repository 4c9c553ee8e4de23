package hu.miraria.guideathand.moments_module;

import android.view.View;

/**
 * Opens the camera for a photo of the moment.
 */
final class TakePhotoClickListener implements View.OnClickListener {
	private final CreatePoiActivity activity;

	TakePhotoClickListener(CreatePoiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.takePhoto();
	}
}
