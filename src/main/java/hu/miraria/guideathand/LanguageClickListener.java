/*
 * Handles a tap on one language flag of the region description page. It highlights that flag,
 * makes its language current, and refreshes the button label, title and description. The drawables
 * map is shared with the activity and with every sibling listener, so one tap restyles all flags.
 */
package hu.miraria.guideathand;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class LanguageClickListener implements View.OnClickListener {
    final GlobalDescriptionActivity activity;
    private final Map drawables;
    private final String language;
    private final String regionID;
    private final JSONObject item;

    LanguageClickListener(GlobalDescriptionActivity activity, Map drawables, String language, String regionID, JSONObject item) {
        this.activity = activity;
        this.drawables = drawables;
        this.language = language;
        this.regionID = regionID;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        // Uses the same alpha values as the initial setup: 255 for the chosen language, 128 for
        // every other.
        for( Iterator i = drawables.entrySet().iterator() ; i.hasNext() ; ) {
            Map.Entry entry = (Map.Entry)i.next();
            if( ((String)entry.getKey()).equals(language) ) {
                ((BitmapDrawable)entry.getValue()).setAlpha(255);
            } else {
                ((BitmapDrawable)entry.getValue()).setAlpha(128);
            }
        }
        // Invalidates the flag container so the alpha changes are redrawn.
        activity.findViewById(R.global_description.langs).invalidate();
        LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        // The language is set first so that the preference key and the localized texts below
        // reflect the new choice.
        languageService.setLanguage(language);
        PreferenceService prefs = GuideAtHandApplication.getInstance().getService(PreferenceService.class);
        // Same key format as in GlobalDescriptionActivity, e.g. "was_first_run_12_en".
        if( prefs.getBoolean("was_first_run_" + regionID + "_" + languageService.getLanguage()) ) {
            ((TextView)activity.findViewById(R.global_description.download_text)).setText(languageService.translate("Start"));
        } else {
            ((TextView)activity.findViewById(R.global_description.download_text)).setText(languageService.translate("Download"));
        }
        String itemname = GlobalActivity.getLocalizedString(item, "name");
        ((TextView)activity.findViewById(R.global_description.title)).setText(itemname);
        String descr = GlobalActivity.getLocalizedString(item, "description");
        ((TextView)activity.findViewById(R.global_description.description)).setText(descr);
    }
}
