package hu.miraria.guideathand.foursquare;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand.R;

/**
 * Listener for the send button.
 */
final class TipSendListener implements View.OnClickListener
{
    /**
     * The tip activity.
     */
    final FoursquareTipActivity activity;

    /**
     * Constructor.
     * 
     * @param act the tip activity
     */
    TipSendListener(final FoursquareTipActivity act)
    {
        activity = act;
    }

    /**
     * Post the tip.
     */
    @Override
    public final void onClick(final View v)
    {
        String text = ((EditText) activity.findViewById(R.foursquare_tip.content)).getText().toString();
        // Eleven characters are the minimum; shorter text is ignored without feedback.
        if (text.length() > 10)
        {
            new Thread(new TipSendTask(this)).start();
        }
    }
}
