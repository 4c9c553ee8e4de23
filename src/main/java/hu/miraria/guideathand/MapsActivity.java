/*
 * Map screen: shows the map through MapService inside a container panel, with a switch for online
 * or offline mode. The activity registers itself as the MapService listener. Of its callbacks,
 * only onMapReset acts, clearing the container and showing the map again. The offline flag comes
 * from the "map_offline" preference, is treated as true when that is absent, and only chooses the
 * switch icon here; MapSwitchListener handles toggling.
 */
package hu.miraria.guideathand;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.map_module.offline.MapListener;
import hu.miraria.guideathand.map_module.offline.MapService;
import hu.miraria.guideathand.utils.ActivityUtils;

/**
 * Térkép választó nézet.
 */
public class MapsActivity extends GAHActivity implements MapListener {
    boolean offline;

    /**
     * Sets this activity as listener each time it shows the map, so callbacks keep arriving after
     * a reset. The settings come from the application, and the last argument is null.
     */
    private void reloadMap() {
        MapService mapService = ((GuideAtHandApplication)getApplication()).getService(MapService.class);
        LinearLayout panel = (LinearLayout)this.findViewById(R.maps_panel.container);
        mapService.setListener(this);
        mapService.show(this, panel, ((GuideAtHandApplication)getApplication()).getSettings(), null);
    }

    @Override
    protected final void onSetup() {
        this.setContentView(R.layout.maps_activity);
        GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
        LanguageService languageService = app.getService(LanguageService.class);
        ActivityUtils.initHeader(this);

        // The map is shown before the offline preference is read, so that flag does not affect
        // this call.
        this.reloadMap();
        final PreferenceService prefs = app.getService(PreferenceService.class);
        // A missing preference means offline, the same default MoreActivity uses.
        Boolean offlineM = (Boolean)prefs.get("map_offline");
        if( offlineM == null ) {
            offline = true;
        } else {
            offline = offlineM.booleanValue();
        }
        ImageView button = (ImageView)this.findViewById(R.explore_activity.map_switch_button);
        // Offline shows the "off" image, online shows the "on" image.
        if( offline ) {
            button.setImageResource(R.drawable.off);
        } else {
            button.setImageResource(R.drawable.on);
        }

        ((TextView)this.findViewById(R.maps_activity.on_off_map)).setText(languageService.translate("Map_OnlineOffline"));
        this.findViewById(R.explore_activity.map_switch_button).setOnClickListener(new MapSwitchListener(this, prefs));
    }

    @Override
    public final void onLocationChanged(double latitude, double longitude) { }

    @Override
    public final void onStatusChanged(int status) { }

    @Override
    public final void onMapLoaded() { }

    /**
     * Removes the old map views first, so that the reloaded map is not added next to them.
     */
    @Override
    public final void onMapReset() {
        ((LinearLayout)this.findViewById(R.maps_panel.container)).removeAllViews();
        this.reloadMap();
    }
}
