/*
 * Shows a list of foretaste items and opens the matching point of interest when one is tapped. On
 * each content resume it stops audio playback and loads the language-specific foretastes file into
 * the PoiManager as POIs. It then reads the same file again into ForetasteItem objects for the
 * list. ForetasteAdapter renders the items, and ForetasteItemClickListener resolves a tapped row's
 * id through the same PoiManager, so the POIs are loaded before the list gets its click listener.
 */
package hu.miraria.guideathand.foretaste_module;

import android.widget.ListView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.Logger;
import hu.miraria.guideathand.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForetasteActivity extends GAHActivity {

	private Logger logger = new Logger(getClass().getName());
	/**
	 * Rebuilt as a new list on each load; null until loadForetastes first gets past reading and
	 * parsing the file.
	 */
	private List<ForetasteItem> foretastes;
	@Override
	protected final void onSetup() {
		setContentView(R.layout.foretaste);
	}

	@Override
	protected final void onResumeContent() {
		try {
			GuideAtHandApplication app = (GuideAtHandApplication)getApplication();
			PoiManager poiManager = app.getService(PoiManager.class);
			AudioPlayer player = app.getService(AudioPlayer.class);
			LanguageService languageService = app.getService(LanguageService.class);
			// Any audio that is playing is stopped each time this screen resumes.
			player.stop();
			File f = new File(languageService.getFilePath("foretastes"));
			// Registers the file's entries as POIs; the click listener later looks them up by the
			// ids the adapter reports.
			poiManager.loadPoisFromFile(f, true, "foretastes");
			// Rebuilds foretastes before it is handed to the adapter below.
			loadForetastes();
			((ListView)findViewById(R.foretaste.foretaste_list)).setAdapter(new ForetasteAdapter(this, foretastes, imageLoader));
			((ListView)findViewById(R.foretaste.foretaste_list)).setOnItemClickListener(new ForetasteItemClickListener(this, poiManager));
			
			ActivityUtils.initHeader(this);
		} catch (Exception e) {
			// Any failure, such as a missing file or service, skips all remaining steps, so the
			// list may be left without an adapter, click listener or header.
			logger.error("Cannot load foretaste POIs!", e);
		}
	}
	
	/**
	 * Parses the "foretastes" array of the language-specific JSON file into ForetasteItem objects,
	 * one per element in array order. Each element needs id, "first picture", title and
	 * description, and a missing key throws. Because the list is assigned before the loop, items
	 * parsed before a failure stay in it and later ones are dropped.
	 */
	private void loadForetastes() {
		try {
			LanguageService languageService = ((GuideAtHandApplication)getApplication()).getService(LanguageService.class);
			File f = new File(languageService.getFilePath("foretastes"));
			JSONObject jsonObject = new JSONObject(StreamUtils.readToString(new FileInputStream(f)));
			JSONArray items = jsonObject.getJSONArray("foretastes");
			foretastes = new ArrayList<ForetasteItem>();
			for (int i=0; i<items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				ForetasteItem foretasteItem = new ForetasteItem();
				foretasteItem.setId(item.getLong("id"));
				foretasteItem.setPicture(item.getString("first picture"));
				foretasteItem.setTitle(item.getString("title"));
				foretasteItem.setDescription(item.getString("description"));
				foretastes.add(foretasteItem);
			}
		} catch (Exception e) {
			logger.error("Cannot load foretastes!", e);
		}
	}

}
