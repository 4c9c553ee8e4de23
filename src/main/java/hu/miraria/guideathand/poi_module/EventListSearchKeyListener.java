/*
 * Applies the search field's text as the event list filter when Enter is pressed. It hides the
 * soft keyboard, stores the ASCII-normalized text in the activity and rebuilds the list.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.miraria.guideathand.utils.TextFormats;

final class EventListSearchKeyListener implements View.OnKeyListener {

	final EventListActivity activity;
	
	EventListSearchKeyListener(EventListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {

		boolean result = false;
		// Only the key-down of Enter is consumed. Key-up and every other key return false, so the
		// field handles them as usual.
		if (event.getAction() == KeyEvent.ACTION_DOWN &&
				keyCode == KeyEvent.KEYCODE_ENTER) {

			final InputMethodManager imm = (InputMethodManager)activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The listener must be attached to an EditText, because the view is cast to one
			// directly.
			final EditText searchField = (EditText)view;
			activity.filterText = TextFormats.normalizeAscii(searchField.
				getEditableText().toString());
			activity.populateList();
			result = true;
		}

		return result;
	}
}
