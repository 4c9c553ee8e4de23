/*
 * Applies the search box's text as the category list filter when Enter is pressed. It hides the
 * soft keyboard, stores an ASCII-normalized copy of the text on the activity and then reruns the
 * activity's filtering.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.miraria.guideathand.utils.TextFormats;

final class CategoryListSearchKeyListener implements View.OnKeyListener {
	final POICategoryListActivity activity;

	CategoryListSearchKeyListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter is handled, so each press filters once; every other key
		// returns false so the EditText still processes it normally.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			EditText filterEdittext = (EditText) v;
			activity.filterText = TextFormats.normalizeAscii(filterEdittext.getEditableText()
					.toString());
			activity.applyFilters();
			return true;
		}
		return false;
	}
}
