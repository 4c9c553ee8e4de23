package hu.miraria.guideathand.foursquare;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Listener for clicking the map button.
 */
final class TipsMapClickListener implements View.OnClickListener
{
    /**
     * The activity.
     */
    final FoursquareTipsActivity activity;

    /**
     * Constructor.
     * 
     * @param act the tips activity
     */
    TipsMapClickListener(final FoursquareTipsActivity act)
    {
        activity = act;
    }

    /**
     * Opens the map with the position marked.
     */
    @Override
    public final void onClick(final View v)
    {
        Intent intent = new Intent(activity, GAHMapActivity.class);
        intent.putExtra("mode", "one_poi"); //$NON-NLS-1$ //$NON-NLS-2$
        // The POI carries only the venue's coordinate; the "one_poi" mode marks just this point.
        POI poi = new POI();
        poi.setCoordinate(activity.item.location);
        intent.putExtra("poi", poi); //$NON-NLS-1$
        activity.startActivity(intent);
    }

}
