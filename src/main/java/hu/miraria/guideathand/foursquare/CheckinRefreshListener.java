package hu.miraria.guideathand.foursquare;

import android.view.View;

/**
 * Listener for the tips refresh button.
 */
final class CheckinRefreshListener implements View.OnClickListener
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
    CheckinRefreshListener(final FoursquareCheckinActivity act)
    {
        activity = act;
    }

    /**
     * Refresh the tips.
     */
    @Override
    public final void onClick(final View v)
    {
        // Each click starts its own thread, so repeated clicks can run several refreshes at once.
        new Thread(new CheckinRefreshTask(this)).start();
    }
}
