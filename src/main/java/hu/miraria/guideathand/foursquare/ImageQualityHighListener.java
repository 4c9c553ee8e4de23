package hu.miraria.guideathand.foursquare;

import android.widget.CompoundButton;

import hu.miraria.guideathand.application.PreferenceService;

/**
 * Listener for changing the image quality to high.
 */
final class ImageQualityHighListener implements CompoundButton.OnCheckedChangeListener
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
    ImageQualityHighListener(final FoursquareSettingsActivity act, final PreferenceService prefServ)
    {
        activity = act;
        prefs = prefServ;
    }

    /**
     * Change the quality to high if the button is selected.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean checked)
    {
        if (checked)
        {
            // Only the checked state writes a value. The button that becomes unchecked writes
            // nothing, so the newly checked button's "high" wins.
            prefs.put("fsq_img_qty", "high"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
