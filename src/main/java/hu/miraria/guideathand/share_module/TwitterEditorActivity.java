/*
 * Screen for editing a share message before it is sent. It loads the text passed in the starting
 * intent, attaches a live character counter, and connects send and cancel buttons. Those listeners
 * read the limit, editor and counter fields directly.
 */
package hu.miraria.guideathand.share_module;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;

public class TwitterEditorActivity extends GAHActivity
{
	/**
	 * Shared limit used by both the counter watcher and the send check.
	 */
	final int maxLength = 140;
	EditText textEditor;
	TextView remainingCharsView;

	@Override
	public final void onSetup()
	{	
		setContentView(R.layout.twitter_editor);
		
		Intent intent = getIntent();
		
		remainingCharsView = (TextView) findViewById(R.twitterEditor.twitterRemainingCharacters);
		
		textEditor = (EditText) findViewById(R.twitterEditor.twitterEditor);
		// The watcher is attached before the text is set, so the counter already reflects the
		// initial content.
		textEditor.addTextChangedListener(new CharCountWatcher(this));
		// The starting intent must carry extras, with the text under "content".
		textEditor.setText(intent.getExtras().getString("content"));
		
		// Add event handler
		Button sendTweetButton = (Button)findViewById(R.twitterEditor.twitterSendButton);
        sendTweetButton.setOnClickListener(new SendTweetClickListener(this));
        Button cancelTweetButton = (Button)findViewById(R.twitterEditor.twitterCancelButton);
        cancelTweetButton.setOnClickListener(new CancelTweetClickListener(this));
	}

}
