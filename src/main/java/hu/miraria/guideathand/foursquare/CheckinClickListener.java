package hu.miraria.guideathand.foursquare;

import android.view.View;

/**
 * Listener for the check-in button.
 */
final class CheckinClickListener implements View.OnClickListener
{
    /**
     * The owner activity.
     */
    final FoursquareCheckinActivity activity;

    /**
     * Constructor.
     * 
     * @param act the activity
     */
    CheckinClickListener(final FoursquareCheckinActivity act)
    {
        activity = act;
    }

    /**
     * Check in without a shout.
     */
    @Override
    public final void onClick(final View v)
    {
        // Each click starts its own thread, so repeated clicks can run several check-ins at once.
        new Thread(new CheckinTask(this)).start();
    }
}
