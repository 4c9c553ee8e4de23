package hu.miraria.guideathand.foursquare;

import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.application.PreferenceService;

/**
 * Listener for the max place spinner.
 */
final class MaxPlacesSelectedListener implements AdapterView.OnItemSelectedListener
{
    /**
     * The parent activity.
     */
    final FoursquareSettingsActivity activity;

    /**
     * The preference service.
     */
    private final PreferenceService prefs;

    /**
     * Constructor.
     * 
     * @param act the activity
     * @param prefServ the preference service
     */
    MaxPlacesSelectedListener(final FoursquareSettingsActivity act, final PreferenceService prefServ)
    {
        activity = act;
        prefs = prefServ;
    }

    /**
     * Store the selected position as the max place setting.
     */
    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, 
            final int position,
            final long id)
    {
        // This stores the spinner position, not the label of the selected item. VenueSearchTask
        // sends this stored number as its limit.
        prefs.put("fsq_max_places", position); //$NON-NLS-1$
    }

    /**
     * Dummy.
     */
    @Override
    public final void onNothingSelected(final AdapterView<?> arg0)
    {
    }
}
