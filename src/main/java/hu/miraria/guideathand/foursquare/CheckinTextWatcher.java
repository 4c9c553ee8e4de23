/*
 * Updates the check-in screen's character counter after each edit of the shout text, showing the
 * current length.
 */
package hu.miraria.guideathand.foursquare;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import hu.miraria.guideathand.R;

final class CheckinTextWatcher implements TextWatcher {
	final FoursquareCheckinActivity activity;

	CheckinTextWatcher(FoursquareCheckinActivity a) {
		activity = a;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int length = s.length();
		((TextView)activity.findViewById(R.foursquare_tip.counter)).setText(Integer.toString(length));
		// Lengths above 10 turn the counter and send label white, and 10 or fewer turn the counter
		// red and the send label gray. Example: at 10 characters the text is still red and gray,
		// and the 11th switches both to white. Only colours change here; click handling is
		// untouched.
		if (length > 10) {
			((TextView)activity.findViewById(R.foursquare_tip.counter)).setTextColor(Color.WHITE);
			((TextView)activity.findViewById(R.foursquare_tip.send)).setTextColor(Color.WHITE);
		} else {
			((TextView)activity.findViewById(R.foursquare_tip.counter)).setTextColor(Color.RED);
			((TextView)activity.findViewById(R.foursquare_tip.send)).setTextColor(Color.GRAY);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
