/*
 * Lists the POIs related to one ExtraPOI as rows showing an upper-cased title, the description and
 * the distance from the user. Both positions are converted to zoom-18 pixel coordinates with
 * MercatorMath before the distance is measured. A row whose id fails is logged and skipped, so the
 * remaining rows still appear.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;

public class MorePOIActivity extends GAHActivity {

    @Override
    protected final void onSetup() {
        super.onSetup();
        setContentView(R.layout.more_pois);
        GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
        PoiManager poimngr = application.getService(PoiManager.class);
        // Extra POIs are loaded before the ids below are resolved with getPoiById.
        poimngr.loadExtraPois();
        LocationProvider provider = application.getService(LocationProvider.class);

        Intent intent = getIntent();

        ExtraPOI poi = (ExtraPOI) intent.getExtras().get("poi");

        LinearLayout list_container = (LinearLayout) findViewById(R.extra_poiview.other_container);

        // The user's position is converted to zoom-18 pixels once and reused for every row.
        long user_tileX = MercatorMath.lonToPixelX(provider.getLocation().getLongitude(), 18);
        long user_tileY = MercatorMath.latToPixelY(provider.getLocation().getLatitude(), 18);

        for (Integer poi_id : poi.getPois()) {
            try {
                ExtraPOI extra = poimngr.getPoiById(poi_id);

                View view = getLayoutInflater().inflate(R.layout.more_poi_item, null);

                view.findViewById(R.more_poi_item.shadow).setVisibility(View.GONE);

                view.setOnClickListener(new MorePoiClickListener(this, extra));

                ((TextView) view.findViewById(R.more_poi_item.title)).setText(extra.getTitle().toUpperCase());
                ((TextView) view.findViewById(R.more_poi_item.description)).setText(extra.getDescription());

                list_container.addView(view);

                // The pixel distance between POI and user; the labels below treat it as meters.
                double distance = MercatorMath.pixelDistance(
                        MercatorMath.lonToPixelX(extra.getCoordinate().getLongitude(), 18),
                        MercatorMath.latToPixelY(extra.getCoordinate().getLatitude(), 18),
                        user_tileX, user_tileY);

                // Above 1000 the value is rounded to whole km: 1499 gives "1 km" and 2500 gives "3
                // km" (Math.round(2.5) is 3). Exactly 1000 shows "1000 m".
                if (distance > 1000) {
                    ((TextView) view.findViewById(R.more_poi_item.distance)).setText(Math.round(distance / 1000) + " km");
                } else {
                    ((TextView) view.findViewById(R.more_poi_item.distance)).setText(Math.round(distance) + " m");
                }

            } catch (Exception e) {
                // Any failure, such as an id that does not resolve, skips that POI; a row already
                // added before the failure stays in the list without a distance.
                Log.e(getClass().getName(), "POI id: " + poi_id);
                e.printStackTrace();
            }
        }
    }
}
