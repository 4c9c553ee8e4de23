package hu.miraria.guideathand.foursquare;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.List;

/**
 * Listener which is notified when a venue item is clicked.
 */
final class VenueItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Reference to the venue list.
     */
    private final List venues;

    /**
     * Close reference.
     */
    final FoursquareListActivity activity;

    /**
     * Constructor.
     * 
     * @param act the activity
     * @param ven the venue list
     */
    VenueItemClickListener(final FoursquareListActivity act, final List ven)
    {
        activity = act;
        venues = ven;
    }

    /**
     * Open the item view.
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id)
    {
        Intent intent = new Intent(activity, FoursquareTipsActivity.class);
        // The item must be Serializable, or this cast throws. The position indexes the same list
        // the adapter displays.
        intent.putExtra("item", (Serializable) venues.get(position)); //$NON-NLS-1$
        activity.startActivity(intent);
    }

}
