package hu.miraria.guideathand.foursquare;

import android.content.Intent;
import android.view.View;

/**
 * Listener for the settings button.
 */
final class SettingsOpenListener implements View.OnClickListener
{
    /**
     * The owner activity.
     */
    final FoursquareListActivity activity;

    /**
     * Constructor.
     * 
     * @param act the activity
     */
    SettingsOpenListener(final FoursquareListActivity act)
    {
        activity = act;
    }

    /**
     * Load the settings activity.
     */
    @Override
    public final void onClick(final View v)
    {
        // The settings screen opens as a new activity on top of the list, with no extras.
        Intent intent = new Intent(activity, FoursquareSettingsActivity.class);
        activity.startActivity(intent);
    }
}
