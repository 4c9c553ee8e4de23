package hu.miraria.guideathand.foursquare;

/**
 * Worker for sending the tip.
 */
final class TipSendTask implements Runnable
{
    /**
     * Listener.
     */
    final TipSendListener owner;

    /**
     * Constructor.
     * 
     * @param lis the listener
     */
    TipSendTask(final TipSendListener lis)
    {
        owner = lis;
    }

    /**
     * Post the tip.
     */
    @Override
    public final void run()
    {
        // Posting runs off the UI thread, started from TipSendListener.
        FoursquareTipActivity.sendTip(owner.activity);
    }
}
