/*
 * When the EULA is accepted, starts the first-run content download in the current language, with
 * MainActivity as the target class. If startDownload returns false, an alert is shown whose button
 * exits the process.
 */
package hu.miraria.guideathand;

import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.language_module.LanguageService;

import java.util.HashMap;

/**
 * OnClick listener of {@link EulaActivity} which starts the first-run download.
 *
 */
final class EulaAcceptListener implements View.OnClickListener {
	final EulaActivity activity;
	private final LanguageService translator;


	EulaAcceptListener(EulaActivity activity, LanguageService translator) {
		this.activity = activity;
		this.translator = translator;
	}


	@Override
	public final void onClick(View view) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lang", this.translator.getLanguage());
		params.put("event", "first_run");
		// The static caller field is set before startDownload is called.
		DownloadActivity.callerActivity = this.activity;
		// The alert appears only on a false result. Its OK button goes through
		// EulaErrorDialogListener, which ends the process.
		if (!DownloadActivity.startDownload(this.activity, MainActivity.class, params, null, false, 1, true)) {
			new AlertDialog.Builder(this.activity)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage("Nem lehet tartalmat letölteni!")
			.setPositiveButton("OK", new EulaErrorDialogListener(this))
			.show();
		}
	}
}
