/*
 * Lists the kinds of content an update would bring and lets the user confirm it. Fixed labels are
 * translated in onSetup. onResumeContent reads the update lines and event name from the launching
 * intent, shows one translated row per distinct category, and attaches ConfirmUpdateListener to
 * the update button and icon. A "second_run" event shows a cancel action back to MainActivity; any
 * other event shows the normal header.
 */
package hu.miraria.guideathand.settings_module;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateActivity extends GAHActivity {
	@Override
	protected final void onSetup() {
		// The layout is set after the base setup; onResumeContent later fills it from the intent.
		super.onSetup();
		setContentView(R.layout.update);
		GuideAtHandApplication application = (GuideAtHandApplication)getApplication();

		LanguageService languageService = application.getService(LanguageService.class);

		((TextView) findViewById(R.update.intro)).setText(languageService.translate("UpdatesAvailable"));
		((TextView) findViewById(R.update.updates)).setText(languageService.translate("Update"));
		((TextView) findViewById(R.update.update)).setText(languageService.translate("Update"));
		((TextView) findViewById(R.update.cancel_button)).setText(languageService.translate("Cancel"));
	}

	@Override
	protected final void onResumeContent() {
		super.onResumeContent();
		GuideAtHandApplication application = (GuideAtHandApplication)getApplication();
		LanguageService languageService = application.getService(LanguageService.class);

		Intent intent = getIntent();
		String event = intent.getStringExtra("event");
		if("second_run".equals(event)) {
			findViewById(R.update.cancel_container).setVisibility(View.VISIBLE);
			findViewById(R.update.cancel_container).setOnClickListener(new ReturnToMainListener(this));
		} else {
			ActivityUtils.initHeader(this);
		}

		// Each entry is a "#"-separated record whose third field is the category code.
		String[] lines = (String[]) intent.getExtras().get("lines");

		LinearLayout layout = (LinearLayout) findViewById(R.update.update_lines);
		Map<String, Boolean> done = new HashMap<String, Boolean>();

		// Lines with fewer than three fields are logged and skipped. The map keeps each code once,
		// so "x#y#6" and "z#w#6" produce a single POI row.
		for(String line: lines) {
			String[] data = line.split("#");
			if(data.length < 3) {
				Log.w(getClass().getName(), "Invalid line: " + line);
			} else {
				done.put(data[2], true);
			}
		}

		// Row order follows HashMap iteration, not the order of the incoming lines. A code with no
		// branch below, such as "5", gets no label and so no row.
		for(String key: done.keySet()) {
			String label = null;
			if("1".equals(key)) {
				label = languageService.translate("Update_Language");
			} else if("2".equals(key)) {
				label = languageService.translate("Update_Map");
			} else if("3".equals(key)) {
				label = languageService.translate("Update_Walklist");
			} else if("4".equals(key)) {
				label = languageService.translate("Update_HowTo");
			} else if("6".equals(key)) {
				label = languageService.translate("Update_POI");
			} else if("7".equals(key)) {
				label = languageService.translate("Update_Taster");
			} else if("8".equals(key)) {
				label = languageService.translate("Update_MapList");
			} else if("11".equals(key)) {
				label = languageService.translate("Update_Screens");
			} else if("12".equals(key)) {
				label = languageService.translate("Update_RemoteConfigOverride");
			} else if("13".equals(key)) {
				label = languageService.translate("Update_InteriorMap");
			}
			if(label != null) {
				TextView text = (TextView) getLayoutInflater().inflate(R.layout.update_line_item, null);
				layout.addView(text);
				text.setText(label);
			}
		}

		View update = findViewById(R.update.update);
		// One listener serves both the text button and the icon, so either starts the same
		// download with this event.
		ConfirmUpdateListener listener = new ConfirmUpdateListener(this, languageService, event);
		update.setOnClickListener(listener);
		findViewById(R.update.update_icon).setOnClickListener(listener);

	}
}
