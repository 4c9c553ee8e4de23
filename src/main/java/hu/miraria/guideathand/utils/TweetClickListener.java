package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.share_module.TwitterEditorActivity;

/**
 * The Twitter button of the share panel: opens the tweet editor with the text, signing in to
 * Twitter first when needed.
 */
final class TweetClickListener implements View.OnClickListener {
    final Activity activity;
    final String text;

    TweetClickListener(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, TwitterEditorActivity.class);
        intent.putExtra("content", text);
        FacebookShare.startAfterTwitterLogin(activity, intent);
    }
}
