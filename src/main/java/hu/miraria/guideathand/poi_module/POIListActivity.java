/*
 * Shows a flat list of POIs with a search field, where the POI set depends on the filter mode
 * chosen from the intent. onSetup only picks the mode and adjusts the layout. onResumeContent
 * reloads the POIs, builds a PoiListAdapter centred on the current location, shows a "NoResults"
 * label when the adapter is empty, and wires the click and key listeners to that adapter.
 * filterText outlives each resume and is applied to every new adapter.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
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
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.ActivityUtils;

import java.io.File;
import java.util.List;

public class POIListActivity extends GAHActivity {

    /**
     * 0 when the intent has neither extra, 1 with "category_id" and 2 with "unfiltered"; the value
     * is passed to getPoisForFilter.
     */
    private int filterMode;
    String filterText = "";

    @Override
    protected final void onSetup() {

        setContentView(R.layout.poilist);

        GuideAtHandApplication application = (GuideAtHandApplication) getApplication();

        ActivityUtils.initHeader(this);

        PoiManager poiManager = application.getService(PoiManager.class);
        LanguageService languageService = application.getService(LanguageService.class);

        Intent intent = getIntent();

        filterMode = 0;
        // A category filter also hides the categories button and sets the search field's width to
        // 300 pixels.
        if (intent.hasExtra("category_id")) {
            poiManager.setCategoryFilter(intent.getExtras().getInt("category_id"), false);
            filterMode = 1;
            findViewById(R.poilist.categories).setVisibility(View.GONE);
            findViewById(R.poilist.filter).getLayoutParams().width = 300;
        }
        // Checked after "category_id", so with both extras the mode ends as 2 while the category
        // filter stays set.
        if (intent.hasExtra("unfiltered")) {
            filterMode = 2;
            findViewById(R.poilist.categories).setVisibility(View.GONE);
            findViewById(R.poilist.filter).getLayoutParams().width = 300;
        }
        // The switch panel is shown only when asked for; otherwise it is hidden.
        if (intent.hasExtra("switch_enabled")) {
            findViewById(R.poi_category_list.panel).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.poi_category_list.switch_image)).setImageResource(R.drawable.jobb);
            findViewById(R.poi_category_list.order_category).setOnClickListener(new SwitchClickListener(this));
        } else {
            findViewById(R.poi_category_list.panel).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.poilist.filter)).setHint(languageService.translate("SearchView"));
    }

    @Override
    public final void onBack() {
        // Back closes this screen directly, without any extra handling.
        finish();
    }

    @Override
    protected final void onResumeContent() {
        GuideAtHandApplication application = (GuideAtHandApplication) getApplication();
        LanguageService languageService = application.getService(LanguageService.class);

        ((TextView) findViewById(R.poilist.category)).setText(languageService.translate("Category"));

        PoiManager poiManager = application.getService(PoiManager.class);
        // Extra POIs are loaded again on every resume before the list is built.
        poiManager.loadExtraPois();

        LocationProvider provider = application.getService(LocationProvider.class);

        PreferenceService preferenceService = application.getService(PreferenceService.class);

        List<ExtraPOI> pois = poiManager.getPoisForFilter(filterMode);

        application.getSettings();
        Location location = provider.getLocation();
        GAHGeoPoint centre = new GAHGeoPoint(location);

        String distanceUnit = (String) preferenceService.get("distance_unit");

        PoiListAdapter adapter = new PoiListAdapter(this, pois, centre, distanceUnit);
        // The stored search text is set before getCount is read below.
        adapter.setFilter(filterText);

        // The no-results label is decided from the adapter count each time the screen resumes.
        if (adapter.getCount() == 0) {
            findViewById(R.poilist.no_result).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.poilist.no_result)).setText(languageService.translate("NoResults"));
        } else {
            findViewById(R.poilist.no_result).setVisibility(View.GONE);
        }

        ((ListView) findViewById(R.poilist.poi_list)).setAdapter(adapter);

        findViewById(R.poilist.categories).setOnClickListener(new CategoriesClickListener(this));

        ((ListView) findViewById(R.poilist.poi_list)).setOnItemClickListener(new PoiItemClickListener(this, adapter, poiManager));

        EditText filterTextView = (EditText) findViewById(R.poilist.filter);
        // The key listener gets the same adapter that the list shows, together with the language
        // service.
        filterTextView.setOnKeyListener(new PoiListSearchKeyListener(this, adapter, languageService));

        // POI files are loaded after the list has been built, on every resume.
        application.getService(PoiManager.class).loadPoiFiles();

        // The provider banner is shown only if a language-specific image exists, such as
        // "poiprovider_de.png" for language "de".
        String imagePath = MapResourceCache.findScreenFile("poiprovider_" + languageService.getLanguage() + ".png");
        if(new File(imagePath).exists()) {
            ((TextView) findViewById(R.poilist.poi_provider_label)).setText(languageService.translate("PoiProvider"));
            findViewById(R.poilist.poi_provider).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.poilist.poi_provider_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        } else {
            findViewById(R.poilist.poi_provider).setVisibility(View.GONE);
        }
    }
}
