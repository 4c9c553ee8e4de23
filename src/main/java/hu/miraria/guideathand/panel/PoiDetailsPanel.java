package hu.miraria.guideathand.panel;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;

/**
 * Shows a POI's summary (title, the category name of a catalogue POI, and its category's marker
 * icon) in the views of {@code @layout/sliding_panel}.
 */
public final class PoiDetailsPanel {
    private final TextView title;
    private final TextView category;
    private final ImageView icon;
    private final MapResourceCache settings;

    public PoiDetailsPanel(Activity activity, MapResourceCache settings) {
        this.settings = settings;
        title = (TextView) activity.findViewById(R.poi_details.title);
        category = (TextView) activity.findViewById(R.poi_details.category);
        icon = (ImageView) activity.findViewById(R.poi_details.icon);
    }

    /**
     * Fills in the POI; withIcon also shows its category's marker icon.
     */
    public void showPoi(POI poi, boolean withIcon) {
        title.setText(poi.getTitle());
        category.setText(poi instanceof ExtraPOI ? ((ExtraPOI) poi).getCategory() : null);
        BitmapImage image = withIcon ? settings.getCommonPoiBitmap(poi.getMainCategory()) : null;
        icon.setImageBitmap(image != null ? image.getBitmap() : null);
    }

    public void clear() {
        title.setText(null);
        category.setText(null);
        icon.setImageBitmap(null);
    }
}
