package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.miraria.guideathand.AlarmsActivity;
import hu.miraria.guideathand.BrowserActivity;
import hu.miraria.guideathand.DistanceUnitActivity;
import hu.miraria.guideathand.GlobalActivity;
import hu.miraria.guideathand.MapsActivity;
import hu.miraria.guideathand.SocialConnectionsActivity;
import hu.miraria.guideathand.UnlockActivity;
import hu.miraria.guideathand.VodafoneAjanlatokActivity;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.foretaste_module.ForetasteActivity;
import hu.miraria.guideathand.foursquare.FoursquareListActivity;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.language_module.SelectLanguageActivity;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.poi_module.ExtraPOIViewActivity;
import hu.miraria.guideathand.poi_module.POICategoryListActivity;
import hu.miraria.guideathand.poi_module.POIListActivity;
import hu.miraria.guideathand.poi_module.POIViewActivity;
import hu.miraria.guideathand.poi_module.EventListActivity;
import hu.miraria.guideathand.tour_module.TourListActivity;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.settings_module.SettingsActivity;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes the links of the content pages: local pages load in place; sight, unlock, video and
 * screen links (guideathand://open?screen=&lt;name&gt;) open the app's screens; the More page's
 * map links switch the map between online and offline and its restore link restores the
 * purchases; PDFs are downloaded; other links open in the in-app browser or the system's. A page
 * opened for a result with a "schema" extra ends with the first link of that scheme.
 */
public final class UrlOverrideClient extends WebViewClient {
    /**
     * Request code of the camera started by a page's guideathand://take_photo link.
     */
    public static final int PHOTO_REQUEST = 2;

    private static final Pattern screenPattern = Pattern.compile("^guideathand://open\\?screen=([a-z_]+)$");

    /**
     * The screens that the pages open by name.
     */
    private static final Map<String, Class<?>> screens = new HashMap<String, Class<?>>();

    static {
        screens.put("settings", SettingsActivity.class);
        screens.put("language", SelectLanguageActivity.class);
        screens.put("regions", GlobalActivity.class);
        screens.put("partner", VodafoneAjanlatokActivity.class);
        screens.put("distance_unit", DistanceUnitActivity.class);
        screens.put("social", SocialConnectionsActivity.class);
        screens.put("foursquare", FoursquareListActivity.class);
        screens.put("maps", MapsActivity.class);
        screens.put("events", EventListActivity.class);
        screens.put("tours", TourListActivity.class);
        screens.put("reminders", AlarmsActivity.class);
        screens.put("categories", POICategoryListActivity.class);
        screens.put("foretaste", ForetasteActivity.class);
        screens.put("poi_list", POIListActivity.class);
    }

    /**
     * Where the Foursquare sign-in sends the browser with the new access token.
     */
    private static final String FOURSQUARE_REDIRECT = "http://fsq.app.example#access_token=";

    private final Activity activity;
    private final PhotoUriProvider photoUriProvider;
    private final boolean anchorLoad;

    public UrlOverrideClient(Activity activity, DownloadService downloader, LanguageService languageService,
            PhotoUriProvider photoUriProvider, String title, boolean anchorLoad) {
        this.activity = activity;
        this.photoUriProvider = photoUriProvider;
        this.anchorLoad = anchorLoad;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String schema = activity.getIntent().getStringExtra("schema");
        if (schema != null && url.startsWith(schema + ":")) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("url", url));
            activity.finish();
            return true;
        }
        if (url.startsWith("file://")) {
            return false;
        }
        Matcher sight = MapResourceCache.sightUrlPattern.matcher(url);
        Matcher sightInCategory = MapResourceCache.sightWithCategoryPattern.matcher(url);
        Matcher unlock = MapResourceCache.unlockUrlPattern.matcher(url);
        Matcher video = ContentOpener.playVideoPattern.matcher(url);
        Matcher screen = screenPattern.matcher(url);
        if (sight.matches()) {
            ExtraPOI poi = GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoiById(Integer.parseInt(sight.group(1)));
            POIViewActivity.openPoi(poi, activity);
        } else if (sightInCategory.matches()) {
            // A sight link under a category path opens the compact POI page.
            ExtraPOI poi = GuideAtHandApplication.getInstance().getService(PoiManager.class).getPoiById(Integer.parseInt(sightInCategory.group(1)));
            if (poi != null) {
                activity.startActivity(new Intent(activity, ExtraPOIViewActivity.class).putExtra("poi", poi));
            }
        } else if (unlock.matches()) {
            activity.startActivity(new Intent(activity, UnlockActivity.class).putExtra("code", unlock.group(1)));
        } else if (video.matches()) {
            ContentOpener.playVideo(activity, video.group(1));
            if (video.group(2) != null) {
                activity.finish();
            }
        } else if (screen.matches()) {
            openScreen(screen.group(1));
        } else if (url.equals("guideathand://map_online") || url.equals("guideathand://map_offline")) {
            String map = url.substring("guideathand://map_".length());
            GuideAtHandApplication.getInstance().getService(PreferenceService.class).put("map_offline", map.equals("offline"));
            view.loadUrl(view.getUrl().replaceFirst("map=[a-z]+", "map=" + map));
        } else if (url.equals("guideathand://restore_purchases")) {
            GuideAtHandApplication.getInstance().getService(LicenseChecker.class).restorePurchases(activity);
        } else if (url.equals("guideathand://take_photo") && photoUriProvider != null) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUriProvider.createUri());
            activity.startActivityForResult(camera, PHOTO_REQUEST);
        } else if (url.startsWith(FOURSQUARE_REDIRECT)) {
            // The Foursquare sign-in's redirect: the token is kept and the browser closes.
            GuideAtHandApplication.getInstance().getService(PreferenceService.class).put("fsq_access_token", url.substring(FOURSQUARE_REDIRECT.length()));
            activity.finish();
        } else if (!url.startsWith("guideathand:")) {
            // The in-app browser follows web links itself.
            if (activity instanceof BrowserActivity && url.startsWith("http") && !url.endsWith("pdf")) {
                return false;
            }
            ContentOpener.openUrl(activity, url, anchorLoad);
        }
        return true;
    }

    /**
     * Opens the screen of the name; names of screens that are not in the app are ignored.
     */
    private void openScreen(String name) {
        Class<?> screen = screens.get(name);
        if (screen == null) {
            return;
        }
        Intent intent = new Intent(activity, screen);
        if (screen == SelectLanguageActivity.class) {
            intent.putExtra("change_language", true);
        } else if ("foursquare".equals(name)) {
            // The venues around the user.
            intent.putExtra("coord", new GAHGeoPoint(GuideAtHandApplication.getInstance().getService(LocationProvider.class).getLocation()));
        }
        activity.startActivity(intent);
    }
}
