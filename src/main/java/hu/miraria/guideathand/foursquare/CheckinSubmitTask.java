package hu.miraria.guideathand.foursquare;

/**
 * Worker thread for checking in.
 */
final class CheckinSubmitTask implements Runnable
{
    /**
     * The listener.
     */
    final CheckinSubmitListener owner;

    /**
     * Constructor.
     * 
     * @param lis the listener
     */
    CheckinSubmitTask(final CheckinSubmitListener lis)
    {
        owner = lis;
    }

    /**
     * Submit the check-in.
     */
    @Override
    public final void run()
    {
        // The check-in with a shout passes true; CheckinTask makes the same call with false.
        FoursquareCheckinActivity.checkin(owner.activity, true);
    }

}
