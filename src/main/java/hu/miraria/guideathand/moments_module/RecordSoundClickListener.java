package hu.miraria.guideathand.moments_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.language_module.LanguageService;

/**
 * Starts or stops the sound recording of the moment; the button tells which comes next.
 */
final class RecordSoundClickListener implements View.OnClickListener {
	private final CreatePoiActivity activity;
	private final LanguageService ls;

	RecordSoundClickListener(CreatePoiActivity activity, LanguageService ls) {
		this.activity = activity;
		this.ls = ls;
	}

	@Override
	public void onClick(View v) {
		((TextView) v).setText(ls.translate(activity.toggleRecording() ? "StopRecording" : "RecordSound"));
	}
}
