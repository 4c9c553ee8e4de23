/*
 * Sends the tweet text through the given Twitter client on the thread that runs it.
 * FacebookShare.sendTweet sets the kept access token on that client beforehand.
 */
package hu.miraria.guideathand.utils;

import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Posts a tweet on a worker thread.
 */
final class TweetTask implements Runnable {
    final Twitter twitter;
    final String text;

    TweetTask(Twitter twitter, String text) {
        this.twitter = twitter;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            // A failed tweet is only written to the log, and the user is not told.
            twitter.updateStatus(text);
        } catch (TwitterException e) {
            Log.e("TweetTask", "Cannot send the tweet!", e);
        }
    }
}
