/*
 * Download/Start button handler: a click opens the region through
 * GlobalDescriptionActivity.openRegion, using whatever language the shared LanguageService holds
 * at that moment, so a flag picked after setup counts.
 */
package hu.miraria.guideathand;

import android.view.View;

import hu.miraria.guideathand.language_module.LanguageService;

final class GlobalDescriptionClickListener implements View.OnClickListener {

    final GlobalDescriptionActivity activity;
    private final String regionID;
    private final LanguageService languageService;
    GlobalDescriptionClickListener(GlobalDescriptionActivity activity, String regionID, LanguageService languageService) {
        this.activity = activity;
        this.regionID = regionID;
        this.languageService = languageService;
    }

    @Override
    public final void onClick(final View v) {
        GlobalDescriptionActivity.openRegion(activity, regionID, languageService.getLanguage());
    }
}
