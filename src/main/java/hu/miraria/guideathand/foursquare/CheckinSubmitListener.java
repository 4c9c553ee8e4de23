package hu.miraria.guideathand.foursquare;

import android.view.View;
import android.widget.EditText;

import hu.miraria.guideathand.R;

/**
 * Listener for the check-in submit button.
 */
final class CheckinSubmitListener implements View.OnClickListener
{
    /**
     * The check-in activity.
     */
    final FoursquareCheckinActivity activity;

    /**
     * Constructor.
     * 
     * @param act the check-in activity
     */
    CheckinSubmitListener(final FoursquareCheckinActivity act)
    {
        activity = act;
    }

    /**
     * Start checking in.
     */
    @Override
    public final void onClick(final View v)
    {
        String text = ((EditText) activity.findViewById(R.foursquare_tip.content)).getText().toString();
        // Eleven characters are the minimum, the same limit TipTextWatcher colours for; shorter
        // text is ignored without feedback.
        if (text.length() > 10)
        {
            // The check-in runs on a new thread so the click handler does not block the UI thread.
            new Thread(new CheckinSubmitTask(this)).start();
        }
    }

}
