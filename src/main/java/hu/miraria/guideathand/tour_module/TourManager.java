package hu.miraria.guideathand.tour_module;

import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.TourData;
import hu.miraria.guideathand.tour_module.model.TourPath;
import hu.miraria.guideathand.tour_module.model.TourPlacemark;
import hu.miraria.guideathand.utils.Logger;
import hu.miraria.guideathand.utils.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;

/**
 * Knows the walk being shown, so that its folder is searched for content first, and reads a
 * walk's route data.
 */
public class TourManager implements AppModule {
    private final Logger logger = new Logger(getClass().getName());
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

    /**
     * The route data of a downloaded walk, from its content file tour_&lt;id&gt;_default_&lt;lang&gt;.gh:
     * {"name", "paths": [{"name", "placemarks": [{"name", "latitude", "longitude", "radius",
     * "dbKey"}]}]}, where dbKey is the id of the POI at the point (0: a point of the route only).
     * A file that cannot be read gives data without paths.
     */
    public TourData loadTourData(String id) {
        TourData data = new TourData();
        String path = GuideAtHandApplication.getInstance().getService(LanguageService.class).getContentPath("tour_" + id);
        try {
            JSONObject jo = new JSONObject(StreamUtils.readToString(new FileInputStream(path)));
            data.setName(jo.optString("name"));
            JSONArray paths = jo.getJSONArray("paths");
            for (int i = 0; i < paths.length(); i++) {
                TourPath tourPath = new TourPath();
                tourPath.setName(paths.getJSONObject(i).optString("name"));
                JSONArray placemarks = paths.getJSONObject(i).getJSONArray("placemarks");
                for (int j = 0; j < placemarks.length(); j++) {
                    JSONObject pm = placemarks.getJSONObject(j);
                    TourPlacemark placemark = new TourPlacemark();
                    placemark.setName(pm.optString("name"));
                    placemark.setCoordinate(new GAHGeoPoint(pm.getDouble("latitude"), pm.getDouble("longitude")));
                    placemark.setRadius(pm.optInt("radius"));
                    placemark.setDbKey(pm.optInt("dbKey"));
                    tourPath.getPlacemarks().add(placemark);
                }
                data.getPaths().add(tourPath);
            }
        } catch (Exception e) {
            logger.error("Cannot read the route of walk " + id + ": " + path, e);
        }
        return data;
    }

    @Override
    public void dispose() {
        tourId = null;
    }
}
