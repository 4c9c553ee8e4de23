/*
 * Removes a downloaded walk when its delete button is clicked. It deletes the walk's folder under
 * the walks directory depth-first, then deletes the tour content file, resets the PoiManager and
 * restarts the tour page from its own intent.
 */
package hu.miraria.guideathand.tour_module;

import android.view.View;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.tour_module.model.Tour;

import java.io.File;

/**
 * Deletes the downloaded walk folder of the tour and shows the tour page again with its download menu.
 */
final class DeleteTourClickListener implements View.OnClickListener {
    final TourViewActivity activity;
    private final LanguageService languageService;
    private final Tour tour;
    private final PreferenceService preferences;

    DeleteTourClickListener(TourViewActivity activity, LanguageService languageService, Tour tour, PreferenceService preferences) {
        this.activity = activity;
        this.languageService = languageService;
        this.tour = tour;
        this.preferences = preferences;
    }

    /**
     * Children are deleted before the folder itself, because a folder must be empty to be removed.
     * listFiles returns null for a plain file or a missing path, which ends the recursion there.
     * The delete results are not checked.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    @Override
    public final void onClick(View v) {
        delete(new File(MapResourceCache.walksDir + "/" + tour.getId()));
        new File(languageService.getContentPath("tour_" + tour.getId())).delete();
        GuideAtHandApplication.getInstance().getService(PoiManager.class).reset();
        activity.startActivity(activity.getIntent());
        activity.finish();
    }
}
