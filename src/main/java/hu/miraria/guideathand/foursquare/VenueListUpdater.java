package hu.miraria.guideathand.foursquare;

import java.util.List;

/**
 * Updates the venue list. 
 */
final class VenueListUpdater implements Runnable
{
    /**
     * Venues list.
     */
    private final List venues;

    /**
     * Worker.
     */
    final VenueSearchTask task;

    /**
     * Constructor.
     * 
     * @param ven the venue list
     * @param searchTask the search task
     */
    VenueListUpdater(final VenueSearchTask searchTask, final List ven)
    {
        this.task = searchTask;
        venues = ven;
    }

    /**
     * Update the view.
     */
    @Override
    public final void run()
    {
        // This runs on the UI thread via the activity handler, so the list can be applied to views
        // here.
        FoursquareListActivity.showVenues(task.activity, venues);
    }
}
