package hu.miraria.guideathand.foursquare;

import java.util.Comparator;

/**
 * Distance-based comparator.
 */
final class DistanceComparator implements Comparator
{
    /**
     * Search task reference.
     */
    final VenueSearchTask task;

    /**
     * Constructor.
     * 
     * @param searchTask the search task
     */
    DistanceComparator(final VenueSearchTask searchTask)
    {
        this.task = searchTask;
    }

    /**
     * Compares two items by their distance.
     * 
     * @return the difference of the two distances
     */
    @Override
    public final int compare(final Object a, final Object b)
    {
        FoursquareItem aItem = (FoursquareItem) a;
        FoursquareItem bItem = (FoursquareItem) b;
        
        // A negative result puts a before b. For example, distances 45 and 120 give -75, so the
        // list is ordered nearest first.
        return aItem.distance - bItem.distance;
    }
}
