/*
 * Turns a tour data file of the current language into Tour objects and caches the list per base
 * name. getTours returns the cached list and reads the file only when nothing is kept. loadTours
 * always reads the file, builds one Tour per array element with its pictures and maps, and
 * replaces the cached entry. dispose empties the cache, so the next getTours reads from disk
 * again.
 */
package hu.miraria.guideathand.tour_module;

import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.tour_module.model.Tour;
import hu.miraria.guideathand.tour_module.model.TourPicture;
import hu.miraria.guideathand.utils.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the tours of a tour data content file (a JSON array whose keys are the Tour fields) in the
 * current language, and keeps the last list read for each file.
 */
public class TourDataService implements AppModule {
    /**
     * The key is the base name, not the resolved path. A list read in one language is therefore
     * still returned after a language change, until loadTours or dispose runs.
     */
    private final Map<String, List<Tour>> tours = new HashMap<String, List<Tour>>();

    /**
     * The tours of the file, read once and then kept.
     */
    public List<Tour> getTours(String name) throws Exception {
        List<Tour> list = tours.get(name);
        // A read that threw stores nothing, so each later call tries the file again.
        return list != null ? list : loadTours(name);
    }

    /**
     * Reads the tours of the file anew (base name, e.g. "tourdata" for tourdata_en.gh).
     */
    public List<Tour> loadTours(String name) throws Exception {
        LanguageService ls = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        // Any read or JSON error reaches the caller, and no partial list is stored.
        JSONArray array = new JSONArray(StreamUtils.readToString(new FileInputStream(ls.getFilePath(name))));
        List<Tour> list = new ArrayList<Tour>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            Tour tour = new Tour();
            // The id is required: getString throws when it is missing, which fails the whole file.
            // The other fields fall back to an empty string, 0, or null for preferedMap.
            tour.setId(jo.getString("id"));
            tour.setTitle(jo.optString("title"));
            tour.setAvgTime(jo.optString("avgTime"));
            tour.setLength(jo.optString("length"));
            tour.setShortDescription(jo.optString("shortDescription"));
            tour.setLongDescription(jo.optString("longDescription"));
            tour.setLatitude(jo.optDouble("latitude", 0));
            tour.setLongitude(jo.optDouble("longitude", 0));
            tour.setLogo(jo.optString("logo"));
            tour.setPreferedMap(jo.optString("preferedMap", null));
            tour.setContentPackage(jo.optInt("contentPackage"));
            tour.setRouteInvisible(jo.optInt("routeInvisible"));
            tour.setRouteColor(jo.optString("routeColor"));
            tour.setHighlightedRouteColor(jo.optString("highlightedRouteColor"));
            tour.setFinishedRouteColor(jo.optString("finishedRouteColor"));
            tour.setTrackColor(jo.optString("trackColor"));
            tour.setNextPointColor(jo.optString("nextPointColor"));
            tour.setNextPointLineColor(jo.optString("nextPointLineColor"));
            tour.setMaxZoom(jo.optInt("maxZoom"));
            // Pictures and maps are optional arrays, and a missing one adds nothing. A picture
            // without an id fails the whole read.
            JSONArray pictures = jo.optJSONArray("pictures");
            for (int j = 0; pictures != null && j < pictures.length(); j++) {
                TourPicture picture = new TourPicture();
                picture.setId(pictures.getJSONObject(j).getString("id"));
                picture.setCaption(pictures.getJSONObject(j).optString("caption"));
                tour.getPictures().add(picture);
            }
            JSONArray maps = jo.optJSONArray("maps");
            for (int j = 0; maps != null && j < maps.length(); j++) {
                tour.getMaps().add(maps.getString(j));
            }
            list.add(tour);
        }
        tours.put(name, list);
        return list;
    }

    @Override
    public void dispose() {
        tours.clear();
    }
}
