package hu.miraria.guideathand.map_module;

import android.app.AlertDialog;
import android.view.View;

/**
 * A long press on the map's track button while recording: ends the track, then says so; the
 * dialog's button lets the user pick one of the recorded tracks on the map.
 */
final class TrackStopClickListener implements View.OnLongClickListener {
	final GAHMapActivity activity;

	TrackStopClickListener(GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (!activity.momentService.isRecording()) {
			return false;
		}
		activity.momentService.stopTrack();
		new AlertDialog.Builder(activity)
				.setMessage(activity.languageService.translate("TrackStopped"))
				.setPositiveButton(activity.languageService.translate("OK"), new ConfirmDialogClickListener(activity))
				.show();
		return true;
	}
}
