/*
 * Handles keys in the flat list's search box. Only an Enter key-down acts on the list. It hides
 * the soft keyboard, normalises the text with TextFormats.normalizeAscii, stores it on the
 * activity and hands it to the adapter's setFilter. It then shows or hides the no-result label
 * depending on the new count.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.TextFormats;

/**
 * The search box of the flat POI list: Enter hides the keyboard and narrows the list to the POIs
 * whose title contains the text, with "no results" shown when none does.
 */
final class PoiListSearchKeyListener implements View.OnKeyListener {
	final POIListActivity activity;
	private final PoiListAdapter adapter;
	private final LanguageService languageService;

	PoiListSearchKeyListener(POIListActivity activity, PoiListAdapter adapter, LanguageService languageService) {
		this.activity = activity;
		this.adapter = adapter;
		this.languageService = languageService;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Every other key, and Enter's key-up, returns false so the box handles it normally and
		// typing is not blocked.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The text is kept on the activity as well, so the activity holds the filter that was
			// last applied.
			activity.filterText = TextFormats.normalizeAscii(((EditText) v).getEditableText().toString());
			adapter.setFilter(activity.filterText);
			TextView noResult = (TextView) activity.findViewById(R.poilist.no_result);
			if (adapter.getCount() == 0) {
				noResult.setText(languageService.translate("NoResults"));
				noResult.setVisibility(View.VISIBLE);
			} else {
				noResult.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}
}
