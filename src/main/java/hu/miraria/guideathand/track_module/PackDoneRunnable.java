package hu.miraria.guideathand.track_module;

import android.widget.Toast;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;

/**
 * Ends the pack screen on the UI thread, back to the track page; a failed upload is told first.
 */
final class PackDoneRunnable implements Runnable {
	private final TrackPackActivity activity;
	private final boolean uploaded;

	PackDoneRunnable(TrackPackActivity activity, boolean uploaded) {
		this.activity = activity;
		this.uploaded = uploaded;
	}

	@Override
	public void run() {
		if (!uploaded) {
			Toast.makeText(activity, GuideAtHandApplication.getInstance().getService(LanguageService.class)
					.translate("FailedConnectToInternet"), Toast.LENGTH_LONG).show();
		}
		activity.finish();
	}
}
