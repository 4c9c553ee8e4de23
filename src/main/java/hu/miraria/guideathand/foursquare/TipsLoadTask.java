package hu.miraria.guideathand.foursquare;

import android.text.TextUtils;

import hu.miraria.guideathand.utils.StreamUtils;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker thread for retrieving tips.
 */
final class TipsLoadTask implements Runnable
{
    /**
     * The activity.
     */
    final FoursquareTipsActivity activity;

    /**
     * Constructor.
     * 
     * @param act the activity
     */
    TipsLoadTask(final FoursquareTipsActivity act)
    {
        activity = act;
    }

    /**
     * Retrieve the tips.
     */
    @Override
    public final void run()
    {
        try
        {
            // Build the URL
            String urlText = "https://api.foursquare.com/v2/venues/" + activity.item.id + "/tips"; //$NON-NLS-1$ //$NON-NLS-2$
            urlText += "?client_id=YOUR_FOURSQUARE_CLIENT_ID"; //$NON-NLS-1$
            urlText += "&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET"; //$NON-NLS-1$
            urlText += "&v=20130815"; //$NON-NLS-1$
            URL url = new URL(urlText);

            // Download the response
            InputStream stream = url.openStream();
            byte[] stringData = StreamUtils.readAll(stream);
            stream.close();
            JSONObject jsonResponse = new JSONObject(new String(stringData));
            
            JSONObject tips = jsonResponse.optJSONObject("response") //$NON-NLS-1$
                            .optJSONObject("tips"); //$NON-NLS-1$
            // A missing "response" or "tips" object throws here. The catch below swallows it, and
            // the text is left unchanged.
            JSONArray tipArray = tips.optJSONArray("items"); //$NON-NLS-1$
            
            // Traverse the tips and add them to the final result; the tip text is escaped
            // because the result is rendered as HTML
            String totalTips = ""; //$NON-NLS-1$
            // With no tips the result stays empty, and TipsTextUpdater then shows the no-tips
            // message instead.
            for (int i = 0; i < tipArray.length(); ++i)
            {
                JSONObject tip = tipArray.optJSONObject(i);
                // For example, text "A & B" with 3 likes becomes "A &amp; B (3)<br/><br/>". A tip
                // without a "likes" object throws and abandons the whole load.
                totalTips += TextUtils.htmlEncode(tip.optString("text")) + " ("  //$NON-NLS-1$ //$NON-NLS-2$
                            + tip.optJSONObject("likes").optString("count")  //$NON-NLS-1$//$NON-NLS-2$
                            + ")<br/><br/>"; //$NON-NLS-1$
            }

            // Fire an update event
            activity.handler.post(new TipsTextUpdater(this, totalTips));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
