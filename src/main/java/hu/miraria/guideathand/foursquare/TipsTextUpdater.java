package hu.miraria.guideathand.foursquare;

import android.text.Html;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;

/**
 * Updates the text view.
 */
final class TipsTextUpdater implements Runnable
{
    /**
     * The new text to insert.
     */
    private final String text;

    /**
     * The load task.
     */
    final TipsLoadTask task;

    /**
     * Constructor.
     * 
     * @param lt the load task
     * @param content the new text
     */
    TipsTextUpdater(final TipsLoadTask lt, final String content)
    {
        this.task = lt;
        text = content;
    }

    /**
     * Update the UI.
     */
    @Override
    public final void run()
    {
        // An empty string means the venue has no tips. The text is HTML built by TipsLoadTask, so
        // it goes through Html.fromHtml.
        if (!"".equals(text)) //$NON-NLS-1$
        {
            ((TextView) task.activity.findViewById(R.foursquare_tips.content)).setText(Html
                    .fromHtml(text));
        }
        else
        {
            ((TextView) task.activity.findViewById(R.foursquare_tips.content)).setText(GuideAtHandApplication
                            .getInstance().getService(LanguageService.class)
                            .translate("foursquare_noonehaseverwrittenatip_msg")); //$NON-NLS-1$
        }
    }
}
