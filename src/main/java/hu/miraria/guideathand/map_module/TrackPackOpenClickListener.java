package hu.miraria.guideathand.map_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.track_module.TrackPackActivity;

final class TrackPackOpenClickListener implements View.OnClickListener {
	/** Parent activity. */
	final GAHMapActivity activity;
	/** Language service to use for interface localization. */
	private final LanguageService language;
	/** ID of the associated track. */
	private final int trackId;
	
	/**
	 * Simple constructor.
	 * @param activity Parent activity.
	 * @param language Parent language service.
	 * @param trackId ID of the associated track.
	 */
	TrackPackOpenClickListener(
			final GAHMapActivity activity,
			final LanguageService language,
			final int trackId) {
		this.activity = activity;
		this.language = language;
		this.trackId = trackId;
	}
	
	@Override
	public final void onClick(final View v) {
		// Connectivity is checked on each click. When offline, a dialog is shown, and its Close
		// button only dismisses it.
		if (!activity.app.getService(DownloadService.class).isOnline()) {
			// No connection, inform user
			(new AlertDialog.Builder(activity))
				.setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(language.translate(
                		"FailedConnectToInternet"))
                .setNeutralButton(language.translate("Close"), null)
                .show();
		} else {
			final Intent packIntent =
				new Intent(activity, TrackPackActivity.class);
			// With CLEAR_TOP, an existing TrackPackActivity in the task is reused and the
			// activities above it are finished, instead of stacking a second copy.
			packIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			packIntent.putExtra("track_id", trackId);
			activity.startActivity(packIntent);
		}
	}

}
