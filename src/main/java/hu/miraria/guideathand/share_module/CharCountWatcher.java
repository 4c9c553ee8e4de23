/*
 * Keeps the editor's remaining-character counter in step with the text after each change, and
 * turns the counter red once the limit is passed.
 */
package hu.miraria.guideathand.share_module;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class CharCountWatcher implements TextWatcher 
{
	final TwitterEditorActivity activity;

	CharCountWatcher(TwitterEditorActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) 
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Example: with the limit of 140 and 145 characters typed, this gives -5 and the counter
		// turns red; at exactly 140 characters it shows 0 in white.
		int remainingChars = activity.maxLength - s.length();
		activity.remainingCharsView.setText(String.valueOf(remainingChars));

		if (remainingChars < 0)
		{
			activity.remainingCharsView.setTextColor(Color.RED);
		}
		else
		{
			activity.remainingCharsView.setTextColor(Color.WHITE);
		}
	}

}
