package hu.miraria.guideathand.tour_module;

import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.MapResourceCache;

/**
 * Knows the walk being shown, so that its folder is searched for content first.
 */
public class TourManager implements AppModule {
    private String tourId;

    public void setTour(String tourId) {
        this.tourId = tourId;
    }

    /**
     * The folder of the current walk, or null when no walk is chosen.
     */
    public String getTourDirectory() {
        return tourId == null ? null : MapResourceCache.walksDir + "/" + tourId;
    }

    @Override
    public void dispose() {
        tourId = null;
    }
}
