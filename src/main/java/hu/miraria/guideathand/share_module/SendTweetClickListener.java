/*
 * Sends the edited text when it fits within the limit. When the text is too long, it shows an
 * alert that can only be dismissed with its OK button.
 */
package hu.miraria.guideathand.share_module;

import android.app.AlertDialog;
import android.view.View;

import hu.miraria.guideathand.utils.FacebookShare;

final class SendTweetClickListener implements View.OnClickListener 
{
	final TwitterEditorActivity activity;

	SendTweetClickListener(TwitterEditorActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{
		// Recomputed from the editor rather than read from the counter, using the same rule as the
		// text watcher; 141 characters give -1 and block sending.
		int remainingChars = (activity.maxLength - activity.textEditor.getText().length());
		if( remainingChars < 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Sokat g\u00e9pelt\u00e9l.")
			       .setCancelable(false)
			       .setPositiveButton("OK", new OverLimitDialogListener(this));
			
			AlertDialog alertOverLim = builder.create();
			alertOverLim.show();
		}
		else
		{
			// The editor closes right after the text is handed over, while the over-limit path
			// keeps it open.
			FacebookShare.sendTweet(activity, activity.textEditor.getText().toString());
			activity.finish();
		}
	}

}
