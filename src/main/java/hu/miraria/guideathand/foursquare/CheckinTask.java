package hu.miraria.guideathand.foursquare;

/**
 * Worker for the plain check-in.
 */
final class CheckinTask implements Runnable
{
    /**
     * Listener.
     */
    final CheckinClickListener owner;

    /**
     * Constructor.
     * 
     * @param lis the listener
     */
    CheckinTask(final CheckinClickListener lis)
    {
        owner = lis;
    }

    /**
     * Check in without a shout.
     */
    @Override
    public final void run()
    {
        // The plain check-in passes false; CheckinSubmitTask makes the same call with true.
        FoursquareCheckinActivity.checkin(owner.activity, false);
    }
}
