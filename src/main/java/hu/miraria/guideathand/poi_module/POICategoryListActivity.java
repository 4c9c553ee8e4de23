/*
 * Lists the categories and POIs below a parent category, with search text, walk filtering, a
 * favourites split and event or non-event category sets. onSetup reads list colours from settings,
 * reads the intent extras (parent_category, favourite_events, walk_id, unfiltered, events),
 * computes the user's pixel position, wires the header buttons and then calls applyFilters.
 * applyFilters rebuilds listItems from the fields categories, filterMode, walkId, parentCategoryId
 * and filterText and installs a new adapter. It is package-visible, so it can be run again after
 * filterText or other fields change.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.PoiNode;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.ItemListAdapter;
import hu.miraria.guideathand.utils.ItemViewProvider;
import hu.miraria.guideathand.utils.LayoutScaler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class POICategoryListActivity extends GAHActivity {

    private List<ExtraPOI> pois;
    private List<PoiNode> categories;
    List<ItemViewProvider> listItems;
    private long userTileX;
    private long userTileY;
    /**
     * Passed to getPoisForFilter: 1 after a normal setup and 2 when the intent has "unfiltered";
     * applyFilters treats 2 as a mode without category rows.
     */
    private int filterMode;
    Map<ExtraPOI, Double> poiDistances = new HashMap<ExtraPOI, Double>();
    /**
     * Each colour stays 0 when its setting is missing or cannot be parsed.
     */
    int yellowColor = 0;
    int categoryTextColor = 0;
    int categoryBackgroundColor = 0;
    int nameTextColor = 0;
    int descriptionTextColor = 0;
    /**
     * 0 means no parent category, so getCategory finds none and the selection panel is shown
     * instead of a title.
     */
    private int parentCategoryId = 0;
    private int walkId = 0;
    private boolean favouriteEvents = false;
    String filterText = "";

    /**
     * Rebuilds the whole list from scratch: category rows first, then POI rows, and ends by
     * installing a new adapter.
     */
    final void applyFilters() {
        PreferenceService preferenceService = GuideAtHandApplication.getInstance()
                .getService(PreferenceService.class);
        PoiManager poiManager = GuideAtHandApplication.getInstance()
                .getService(PoiManager.class);

        listItems = new ArrayList<ItemViewProvider>();

        // Category rows appear only with no search text, outside the unfiltered mode and outside a
        // walk.
        if ("".equals(filterText) && filterMode != 2 && walkId == 0) {
            poiManager.setCategoryFilter(parentCategoryId, false);

            for (PoiNode category : this.categories) {
                if (category.getParentId() == parentCategoryId) {
                    // A direct child is listed only if it has main-category POIs or is
                    // propagating, so empty child categories are hidden.
                    if (poiManager.getMainCategoryCount(category.getId()) != 0 || category.isPropagating()) {
                        listItems.add(new PoiCategoryRowItem(this, category));
                    }
                }
            }
        } else {
            poiManager.setCategoryFilter(parentCategoryId, true);
        }
        EditText filterTextView = (EditText) findViewById(R.poilist.filter);
        // The key listener is set again on every run.
        filterTextView.setOnKeyListener(new CategoryListSearchKeyListener(this));

        PoiNode category = poiManager.getCategory(parentCategoryId);
        // An ordered category with no search text and no walk lists its own children in child-id
        // order, dropping ids that do not resolve. Otherwise the list for the current filter mode
        // is used.
        if (category != null && category.isOrdered() && (filterText == null || "".equals(filterText))
                && walkId == 0) {
            pois = new ArrayList<ExtraPOI>();
            for (Integer id : category.getChildIds()) {
                ExtraPOI poi = poiManager.getPoiById(id);
                if (poi != null)
                    pois.add(poi);
            }
        } else {
            pois = poiManager.getPoisForFilter(filterMode);

            // The name sort applies only in this branch; an ordered category keeps its child-id
            // order.
            if ("1".equals(GuideAtHandApplication.getInstance().getSettings().settings.get("sortServicesByName"))) {
                Collections.sort(pois, new CategoryListPoiNameComparator(this));
            }
        }

        // Category 5 is the favourites category. favouriteEvents keeps the favourite events;
        // otherwise only the favourites that are not events are kept.
        if (parentCategoryId == 5) {
            List<ExtraPOI> filteredEvents = new ArrayList<ExtraPOI>();
            for (ExtraPOI poi : pois) {
                if (favouriteEvents) {
                    if (poiManager.isEvent(poi)) {
                        filteredEvents.add(poi);
                    }
                } else {
                    if (!poiManager.isEvent(poi)) {
                        filteredEvents.add(poi);
                    }
                }
            }
            pois = filteredEvents;
        }

        // The walk filter runs after the favourites split, so both restrictions apply together.
        if (walkId != 0) {
            List<ExtraPOI> filteredPois = new ArrayList<ExtraPOI>();
            for (ExtraPOI poi : pois) {
                if (poi.getWalkId() == walkId) {
                    filteredPois.add(poi);
                }
            }
            pois = filteredPois;
        }

        boolean showFavoriteButton = false;
        // The favourite button is shown only when the parent category resolves and asks for it.
        if (category != null) {
            showFavoriteButton = category.showsFavoriteButton();
        }

        if (pois != null) {
            // With search text, a POI is kept when getFilterTitle contains it as a plain,
            // case-sensitive substring; for example "bar" matches "barber" but not "Bar".
            if ("".equals(filterText)) {
                for (ExtraPOI poi : pois) {
                    // POIs with a hidden status of 2 or more are never listed.
                    if (poi.getHiddenStatus() < 2) {
                        // Each row gets the user's zoom-18 pixel position and the stored distance
                        // unit to work out its distance text.
                        listItems.add(new PoiListItem(this, poi, poiManager, userTileX, userTileY, (String) preferenceService
                                .get("distance_unit"), showFavoriteButton));
                    }
                }
            } else {
                for (ExtraPOI poi : pois) {
                    if (poi.getHiddenStatus() < 2 && poi.getFilterTitle().indexOf(filterText) >= 0) {
                        listItems.add(new PoiListItem(this, poi, poiManager, userTileX, userTileY,
                                (String) preferenceService.get("distance_unit"), showFavoriteButton));
                    }
                }
            }
        }

        ListView list = (ListView) findViewById(R.poi_category_list.category_list);
        // A new adapter is built each time, so the list shows exactly the items collected in this
        // run.
        list.setAdapter(new ItemListAdapter(listItems));
    }

    @Override
    protected final void onSetup() {
        super.onSetup();
        setContentView(LayoutScaler.inflateScaled(this, R.layout.poi_category_list));

        GuideAtHandApplication application = (GuideAtHandApplication) getApplication();

        final LanguageService languageService = application.getService(LanguageService.class);
        LocationProvider provider = application.getService(LocationProvider.class);

        // Settings store colours as hex without '#': "FFCC00" becomes Color.parseColor("#FFCC00").
        // An invalid value is logged and the field stays 0.
        String colorHex = application.getSettings().settings.get("assetsYellowColor");
        if (colorHex != null) {
            try {
                yellowColor = Color.parseColor("#" + colorHex);
            } catch (Exception e) {
                Log.e("assetsYellowColor", "", e);
            }
        }

        colorHex = application.getSettings().settings.get("assetsPoiListCategoryTextColor");
        if (colorHex != null) {
            try {
                categoryTextColor = Color.parseColor("#" + colorHex);
            } catch (Exception e) {
                Log.e("assetsPoiListCategoryTextColor", "", e);
            }
        }

        colorHex = application.getSettings().settings.get("assetsPoiListCategoryBackgroundColor");
        if (colorHex != null) {
            try {
                categoryBackgroundColor = Color.parseColor("#" + colorHex);
            } catch (Exception e) {
                Log.e("assetsPoiListCategoryBackgroundColor", "", e);
            }
        }

        colorHex = application.getSettings().settings.get("assetsPoiListNameTextColor");
        if (colorHex != null) {
            try {
                nameTextColor = Color.parseColor("#" + colorHex);
            } catch (Exception e) {
                Log.e("assetsPoiListNameTextColor", "", e);
            }
        }

        colorHex = application.getSettings().settings.get("assetsPoiListDesciptionTextColor");
        if (colorHex != null) {
            try {
                descriptionTextColor = Color.parseColor("#" + colorHex);
            } catch (Exception e) {
                Log.e("assetsPoiListDesciptionTextColor", "", e);
            }
        }

        ActivityUtils.initHeader(this);

        Intent intent = getIntent();

        PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
        // Both loads run before categories and POIs are read below.
        poiManager.loadExtraPois();
        poiManager.loadPoiFiles();

        filterMode = 0;
        parentCategoryId = intent.getIntExtra("parent_category", 0);
        favouriteEvents = intent.getBooleanExtra("favourite_events", false);
        walkId = intent.getIntExtra("walk_id", 0);

        // With a parent category its name is shown as a title and the selection panel is hidden;
        // without one the panel is shown.
        PoiNode category = poiManager.getCategory(parentCategoryId);

        if (category != null) {
            findViewById(R.poi_category_list.category_title_panel).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.poi_category_list.category_title)).setText(category.getName());
            findViewById(R.poi_category_list.panel).setVisibility(View.GONE);
        } else {
            findViewById(R.poi_category_list.panel).setVisibility(View.VISIBLE);
        }

        ((ImageView) findViewById(R.poi_category_list.switch_image)).setImageResource(R.drawable.bal);
        findViewById(R.poi_category_list.order_category).setOnClickListener(new OpenPoiListClickListener(this));

        // Inside a walk the panel stays hidden, even when there is no parent category.
        if (walkId > 0)
            findViewById(R.poi_category_list.panel).setVisibility(View.GONE);

        findViewById(R.poilist.filter).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.poilist.filter)).setHint(languageService.translate("SearchView"));
        poiManager.setCategoryFilter(parentCategoryId, false);
        filterMode = 1;

        if (intent.hasExtra("unfiltered")) {
            filterMode = 2;
            // The unfiltered mode replaces the parent filter set just above with category 0.
            poiManager.setCategoryFilter(0, false);
            findViewById(R.poilist.filter).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.poilist.filter)).setHint(languageService.translate("SearchView"));
            ((ImageView) findViewById(R.poi_category_list.switch_image)).setImageResource(R.drawable.jobb);
        }

        categories = poiManager.getCategories();

        // "events" defaults to 0, which keeps only the categories that are not main event
        // categories; 1 keeps only main event categories. Any other non-negative value leaves an
        // empty list, and a negative value keeps all categories.
        int categoryVal = getIntent().getIntExtra("events", 0);

        if (categoryVal >= 0) {
            List<PoiNode> list = new ArrayList<PoiNode>();
            if (categoryVal == 1) {
                for (PoiNode f : categories) {
                    if (poiManager.isMainEventCategory(f.getId())) {
                        list.add(f);
                    }
                }
            }
            if (categoryVal == 0) {
                for (PoiNode f : categories) {
                    if (!poiManager.isMainEventCategory(f.getId())) {
                        list.add(f);
                    }
                }
            }
            categories = list;
        }

        pois = poiManager.getPoisForFilter(filterMode);

        Location myLocation = provider.getLocation();
        // The location must be non-null; the zoom-18 pixel position is kept in fields and used by
        // every PoiListItem.
        userTileX = MercatorMath.lonToPixelX(myLocation.getLongitude(), 18);
        userTileY = MercatorMath.latToPixelY(myLocation.getLatitude(), 18);

        poiDistances = new HashMap<ExtraPOI, Double>();

        ListView poiList = (ListView) findViewById(R.poi_category_list.category_list);

        poiList.setOnItemClickListener(new PoiCategoryItemClickListener(this, poiManager));

        // The favourites category (id 5) turns the two header buttons into favourite-events and
        // all-events switches; any other category gets the unfiltered and switch-enabled actions.
        if (category != null && category.getId() == 5) {
            findViewById(R.poi_category_list.panel).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.poi_category_list.order_category)).setText(languageService.translate("EventsMorePoi"));
            ((TextView) findViewById(R.poi_category_list.order_distance)).setText(languageService.translate("NearbyEvents"));
            findViewById(R.poi_category_list.order_distance).setOnClickListener(new FavouriteEventsClickListener(this));
            findViewById(R.poi_category_list.order_category).setOnClickListener(new AllEventsClickListener(this));
        } else {
            findViewById(R.poi_category_list.order_distance).setOnClickListener(new UnfilteredClickListener(this));
            findViewById(R.poi_category_list.order_category).setOnClickListener(new SwitchEnabledClickListener(this));
            ((TextView) findViewById(R.poi_category_list.order_category)).setText(languageService
                    .translate("CategoryMainSwitchCategory"));
            ((TextView) findViewById(R.poi_category_list.order_distance)).setText(languageService
                    .translate("CategoryMainSwitchDistance"));
        }

        // The provider banner appears only if a language-specific image exists, for example
        // "poiprovider_en.png" for language "en".
        String imagePath = MapResourceCache.findScreenFile("poiprovider_" + languageService.getLanguage() + ".png");
        if (new File(imagePath).exists()) {
            ((TextView) findViewById(R.poilist.poi_provider_label)).setText(languageService.translate("PoiProvider"));
            findViewById(R.poilist.poi_provider).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.poilist.poi_provider_image)).setImageBitmap(BitmapFactory
                    .decodeFile(imagePath));
        } else {
            findViewById(R.poilist.poi_provider).setVisibility(View.GONE);
        }

        // Runs last because it needs categories, the user position and the views prepared above.
        applyFilters();
    }

    @Override
    protected final void onResumeContent() {
        // On resume the existing rows are only redrawn; the items are not rebuilt, so changed data
        // shows without running applyFilters again.
        super.onResumeContent();
        ((ListView) findViewById(R.poi_category_list.category_list)).invalidateViews();
    }
}
