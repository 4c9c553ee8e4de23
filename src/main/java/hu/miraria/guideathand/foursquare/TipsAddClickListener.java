package hu.miraria.guideathand.foursquare;

import android.content.Intent;
import android.view.View;

/**
 * Listener for clicking the add tip button.
 */
final class TipsAddClickListener implements View.OnClickListener
{
    /**
     * The activity.
     */
    final FoursquareTipsActivity activity;

    /**
     * Authentication helper.
     */
    private final FoursquareAuth auth;

    /**
     * Constructor.
     * 
     * @param act the tips activity
     * @param fsqAuth foursquare authentication helper
     */
    TipsAddClickListener(final FoursquareTipsActivity act, final FoursquareAuth fsqAuth)
    {
        activity = act;
        auth = fsqAuth;
    }

    /**
     * Start the authentication process if there is no access token, else open the tip activity.
     */
    @Override
    public final void onClick(final View v)
    {
        if (activity.accessToken == null)
        {
            // Without a token, the user is sent to log in first. The add screen opens only on a
            // later click, after a token is present.
            auth.startAuthentication(activity);
        }
        else
        {
            Intent intent = new Intent(activity, FoursquareTipActivity.class);
            // The tip screen receives only the venue id, under the "id" key.
            intent.putExtra("id", activity.item.id); //$NON-NLS-1$
            activity.startActivity(intent);
        }
    }

}
