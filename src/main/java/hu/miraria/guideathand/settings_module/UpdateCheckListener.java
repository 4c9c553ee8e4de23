/*
 * Update check from settings. It fetches the update list for the current language with event
 * "update_screen", then either shows an alert or opens UpdateActivity with the list's lines.
 */
package hu.miraria.guideathand.settings_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.download_module.UpdateList;
import hu.miraria.guideathand.language_module.LanguageService;

import java.util.HashMap;

final class UpdateCheckListener implements View.OnClickListener {
	final SettingsActivity activity;

	private final LanguageService languageService;
	private final DownloadService downloadService;

	UpdateCheckListener(SettingsActivity activity, LanguageService languageService, DownloadService downloadService) {
		this.activity = activity;
		this.languageService = languageService;
		this.downloadService = downloadService;
	}

	/**
	 * The fetch runs inside the click handler, so nothing appears until it returns or fails.
	 */
	@Override
	public final void onClick(View v) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("event", "update_screen");
		params.put("lang", languageService.getLanguage());
		// If the fetch throws, this default instance is what the check below reads, and the
		// dialog tells that the server could not be reached.
		UpdateList updateList = new UpdateList();
		String message = "NoUpdates";
		try {
			updateList = downloadService.fetchUpdateList(params);
		} catch(Exception e) {
			Log.e(DownloadActivity.class.getName(), "Cannot download update list!", e);
			message = "FailedConnectToInternet";
		}

		// A successful fetch with no lines shows "NoUpdates". The OK button has no listener, so it
		// only dismisses the dialog.
		if(updateList.lines.length == 0) {
			new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(languageService.translate(message))
					.setNeutralButton(languageService.translate("OK"), null)
					.show();
		} else {
			Intent intent = new Intent(activity, UpdateActivity.class);
			intent.putExtra("lines", updateList.lines);
			// Event "update_screen" makes UpdateActivity show its header instead of the cancel
			// action, and makes ConfirmUpdateListener go on to MoreActivity.
			intent.putExtra("event", "update_screen");
			activity.startActivity(intent);
		}
	}
}
