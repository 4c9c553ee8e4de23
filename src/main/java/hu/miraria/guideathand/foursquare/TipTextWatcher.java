package hu.miraria.guideathand.foursquare;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import hu.miraria.guideathand.R;

/**
 * Updates the UI to show the enable/disable state of the send button.
 */
final class TipTextWatcher implements TextWatcher
{
    /**
     * The parent activity.
     */
    final FoursquareTipActivity activity;

    /**
     * Constructor.
     * 
     * @param act the parent activity
     */
    TipTextWatcher(final FoursquareTipActivity act)
    {
        activity = act;
    }

    /**
     * Update the counter and the colors after the text changed.
     */
    @Override
    public final void afterTextChanged(final Editable text)
    {
        int length = text.length();
        
        // Update the counter view
        ((TextView) activity.findViewById(R.foursquare_tip.counter)).setText(Integer.toString(length));
        // Same threshold as TipSendListener: 10 characters show red and gray, 11 show white. The
        // colours only signal the state, and the listener enforces the limit.
        if (length > 10)
        {
            ((TextView) activity.findViewById(R.foursquare_tip.counter)).setTextColor(Color.WHITE);
            ((TextView) activity.findViewById(R.foursquare_tip.send)).setTextColor(Color.WHITE);
        }
        else
        {
            ((TextView) activity.findViewById(R.foursquare_tip.counter)).setTextColor(Color.RED);
            ((TextView) activity.findViewById(R.foursquare_tip.send)).setTextColor(Color.GRAY);
        }
    }

    /**
     * Not needed; only the final text length matters.
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after)
    {
    }

    /**
     * Not needed; only the final text length matters.
     */
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count)
    {
    }

}
