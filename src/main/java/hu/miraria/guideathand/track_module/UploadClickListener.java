/*
 * Starts packing and uploading a track only when DownloadService reports the device online.
 * Otherwise it shows a translated alert with a Close button, and nothing is packed.
 */
package hu.miraria.guideathand.track_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;

/**
 * Online: opens the packing and upload of the track; offline: says the app cannot connect.
 */
final class UploadClickListener implements View.OnClickListener {
	private final TrackActivity activity;
	private final GuideAtHandApplication app;
	private final LanguageService language;
	private final int trackId;

	UploadClickListener(TrackActivity activity, GuideAtHandApplication app, LanguageService language, int trackId) {
		this.activity = activity;
		this.app = app;
		this.language = language;
		this.trackId = trackId;
	}

	@Override
	public void onClick(View v) {
		// Checked on every click, so connectivity is judged at the moment of the tap.
		if (!app.getService(DownloadService.class).isOnline()) {
			new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(language.translate("FailedConnectToInternet"))
				.setNeutralButton(language.translate("Close"), null)
				.show();
		} else {
			Intent intent = new Intent(activity, TrackPackActivity.class);
			// If TrackPackActivity is already in the task, the activities above it are cleared and
			// that instance gets the new track_id intent instead of another copy stacking up.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("track_id", trackId);
			activity.startActivity(intent);
		}
	}
}
