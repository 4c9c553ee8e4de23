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
        // The plain check-in passes false; CheckinSubmitTask makes the same call with true.
        FoursquareCheckinActivity.checkin(owner.activity, false);
    }
}
