/*
 * Shows the top-level POI categories, each row with a name, an icon and an on/off switch image.
 * The layout is set once in onSetup, while the rows are rebuilt from PoiManager's categories on
 * every resume, so the switch images reflect the current active state. Switch taps go to
 * CategorySwitchClickListener together with the row view and its category.
 */
package hu.miraria.guideathand.poi_module;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.model.PoiNode;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.TextFormats;
import hu.miraria.guideathand.views.ManagedImageView;

import java.util.List;

public class POICategoryActivity extends GAHActivity {

    @Override
    protected final void onSetup() {
        setContentView(R.layout.poicategories);
    }

    @Override
    protected final void onResumeContent() {
        ActivityUtils.initHeader(this);

        PoiManager poimngr = ((GuideAtHandApplication) getApplication()).getService(PoiManager.class);
        MapResourceCache settings = ((GuideAtHandApplication) getApplication()).getSettings();
        ViewGroup categories = (ViewGroup) findViewById(R.poicategories.category_list);
        // Rebuilt on every resume, so the rows of the last pass are dropped first.
        categories.removeAllViews();

        List<PoiNode> all_categories = poimngr.getCategories();

        for (PoiNode category : all_categories) {
            // Only top-level categories (parent id 0) get a row; sub-categories are skipped.
            if (category.getParentId() != 0) {
                continue;
            }
            View view = getLayoutInflater().inflate(R.layout.poicategory_item, null);

            ((TextView) view.findViewById(R.poicategory_item.name)).setText(TextFormats.truncateWithEllipsis(category.getName(), 20));
            // If the icon cannot be set, the error is logged and the row is still added with its
            // name and switch.
            try {
                ((ManagedImageView) view.findViewById(R.poicategory_item.icon)).setImage(settings
                        .getCategoryIcon(category.getId()));
            } catch (Exception e) {
                Log.e(getClass().getName(), "Cannot setpoi category icon!", e);
            }

            // The image shows isActive as it was when the row was built.
            if (category.isActive()) {
                ((ImageView) view.findViewById(R.poicategory_item.switch_button)).setImageResource(R.drawable.on);
            } else {
                ((ImageView) view.findViewById(R.poicategory_item.switch_button)).setImageResource(R.drawable.off);
            }

            view.findViewById(R.poicategory_item.switch_button).setOnClickListener(
                    new CategorySwitchClickListener(this, view, category));

            categories.addView(view);
        }
    }
}
