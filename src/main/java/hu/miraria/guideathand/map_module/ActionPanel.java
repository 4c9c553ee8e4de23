package hu.miraria.guideathand.map_module;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.language_module.LanguageService;

/**
 * The map screen's action bar under the POI info panel: the visited POI's controls, Play and Stop
 * of its audio, which run the actions set for that POI.
 */
final class ActionPanel {
	private final View container;
	private final View poiControls;
	private final Button play;
	private final Button stop;

	ActionPanel(Activity activity, LanguageService languageService) {
		container = activity.findViewById(R.action_panel.container);
		poiControls = activity.findViewById(R.action_panel.poi_controls);
		play = (Button) activity.findViewById(R.action_panel.play);
		play.setText(languageService.translate("Play"));
		stop = (Button) activity.findViewById(R.action_panel.stop);
		stop.setText(languageService.translate("Stop"));
	}

	void setActions(MapAction playAction, MapAction stopAction) {
		play.setOnClickListener(new ActionClickListener(playAction));
		stop.setOnClickListener(new ActionClickListener(stopAction));
	}

	void setVisible(boolean visible) {
		container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Drops the actions of the POI the bar was showing. */
	void clear() {
		play.setOnClickListener(null);
		stop.setOnClickListener(null);
	}

	void setPlayEnabled(boolean enabled) {
		play.setEnabled(enabled);
	}

	void setStopEnabled(boolean enabled) {
		stop.setEnabled(enabled);
	}

	/** Shows the bar with the POI's controls, audio buttons included and enabled. */
	void showPoiControls() {
		setVisible(true);
		poiControls.setVisibility(View.VISIBLE);
		play.setVisibility(View.VISIBLE);
		stop.setVisibility(View.VISIBLE);
		setPlayEnabled(true);
		setStopEnabled(true);
	}

	void hidePoiControls() {
		poiControls.setVisibility(View.GONE);
	}

	void hideAudioControls() {
		play.setVisibility(View.GONE);
		stop.setVisibility(View.GONE);
	}
}
