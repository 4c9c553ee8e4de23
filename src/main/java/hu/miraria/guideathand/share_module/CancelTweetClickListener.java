/*
 * Closes the message editor without sending anything when its cancel button is pressed.
 */
package hu.miraria.guideathand.share_module;

import android.view.View;

final class CancelTweetClickListener implements View.OnClickListener 
{
	final TwitterEditorActivity activity;

	CancelTweetClickListener(TwitterEditorActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) 
	{
		activity.finish();
	}

}
