package hu.miraria.guideathand.foursquare;

import android.app.Activity;
import android.content.Intent;

import hu.miraria.guideathand.BrowserActivity;
import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;

/**
 * Foursquare authentication helper.
 */
public class FoursquareAuth implements AppModule
{
    /**
     * The application context.
     */
    private GuideAtHandApplication application;

    /**
     * Constructor.
     * 
     * @param app the application context
     */
    public FoursquareAuth(GuideAtHandApplication app)
    {
        application = app;
    }

    /**
     * Start the authentication process.
     * 
     * @param activity the source activity
     */
    public static void startAuthentication(final Activity activity)
    {
        // Build the URI
        String uri = "https://foursquare.com/oauth2/authenticate";
        uri += "?client_id=YOUR_FOURSQUARE_CLIENT_ID"; //$NON-NLS-1$
        // With response_type=token the OAuth 2 server returns the access token directly in the
        // redirect rather than a code that must be exchanged.
        uri += "&response_type=token"; //$NON-NLS-1$
        // This redirect_uri must match the one registered for the client id, or the server rejects
        // the request.
        uri += "&redirect_uri=http://fsq.app.example"; //$NON-NLS-1$

        Intent intent = new Intent(activity, BrowserActivity.class);
        // The URI is handed to BrowserActivity under the "url" extra key.
        intent.putExtra("url", uri); //$NON-NLS-1$
        activity.startActivity(intent);
    }

    /**
     * Get the current session's access token.
     * 
     * @return the access token
     */
    public final String getAccessToken()
    {
        PreferenceService prefServ = application.getService(PreferenceService.class);
        // The cast requires that the value stored under "fsq_access_token" is a String.
        return (String) prefServ.get("fsq_access_token"); //$NON-NLS-1$
    }

    /**
     * Nothing to clear.
     */
    @Override
    public final void dispose()
    {
    }
}
