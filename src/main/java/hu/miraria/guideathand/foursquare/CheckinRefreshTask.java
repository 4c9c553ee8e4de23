package hu.miraria.guideathand.foursquare;

/**
 * Worker for refreshing the tips.
 */
final class CheckinRefreshTask implements Runnable
{
    /**
     * Listener.
     */
    final CheckinRefreshListener owner;

    /**
     * Constructor.
     * 
     * @param lis the listener
     */
    CheckinRefreshTask(final CheckinRefreshListener lis)
    {
        owner = lis;
    }

    /**
     * Refresh the tips.
     */
    @Override
    public final void run()
    {
        // Refreshing passes true; CheckinSubmitTask makes the same call with false.
        FoursquareCheckinActivity.access$000(owner.activity, true);
    }
}
