/*
 * Lists tours together with a search field, an empty-state message and price data. Setup fetches
 * prices, builds the list through loadTours and attaches the item click listener. loadTours picks
 * a plain or a priced adapter and rebinds the search watcher each time it runs. The app field is
 * set at the start of setup and is read by both loadPrices and loadTours, so neither may run
 * before it.
 */
package hu.miraria.guideathand.tour_module;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.Tour;
import hu.miraria.guideathand.utils.ActivityHelper;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourListActivity extends GAHActivity 
{
	GuideAtHandApplication app;
	Logger logger = new Logger(getClass().getName());
	/**
	 * Watcher currently attached to the filter field, kept so that a later loadTours call can
	 * detach it.
	 */
	private SearchTextWatcher searchWatcher;
	
	/**
	 * Planned tours use the plain adapter, without prices. The others use the priced adapter
	 * with the price map, which may be null.
	 */
	final void loadTours(List<Tour> tourData, boolean plannedTours) 
	{
		LocationProvider locationProvider = app.getService(LocationProvider.class);
		
		Map<String, String> priceData = loadPrices();
		ListView tourList = (ListView) findViewById(R.tourlist.tour_list);
		
		TourFilterAdapter adapter;
		if (plannedTours) {
			adapter = new TourListAdapter(this, tourData, new GAHGeoPoint(locationProvider.getLocation()));
		} else {
			adapter = new PricedTourListAdapter(this, tourData, this.imageLoader, new GAHGeoPoint(locationProvider.getLocation()), priceData);
		}
		
		tourList.setAdapter(adapter);
		
		// An empty list hides the list view and shows a translated placeholder instead; the search
		// controls are then not set up.
		if (tourData.isEmpty()) {
			
			findViewById(R.tourlist.tour_list).setVisibility(View.GONE);
	
			TextView empty = (TextView) findViewById(R.tourlist.empty);
			empty.setText(app.getService(LanguageService.class).translate("WalksCommingSoon"));
			findViewById(R.tourlist.empty).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.tourlist.tour_list).setVisibility(View.VISIBLE);
			findViewById(R.tourlist.empty).setVisibility(View.GONE);
			
			// Search is offered only when the cached settings contain the "walk_search" key.
			if (GuideAtHandApplication.getInstance().getSettings().settings.containsKey("walk_search")) {
				
				findViewById(R.header.search_button).setVisibility(View.VISIBLE);
				findViewById(R.header.search_button).setOnClickListener(new SearchToggleClickListener(this));
				
				EditText filter = (EditText) findViewById(R.tourlist.filter);
				View cancel = findViewById(R.tourlist.cancel);
				
				cancel.setOnClickListener(new ClearSearchClickListener(this));
				filter.setOnKeyListener(new SearchEnterKeyListener(this));
				// Only the watcher of the list shown now filters; the one of an earlier list goes.
				filter.removeTextChangedListener(searchWatcher);
				searchWatcher = new SearchTextWatcher(this, adapter);
				filter.addTextChangedListener(searchWatcher);
			}
		}	
	}
	
	/**
	 * Fetches prices online, parses them into a map from each line's first field to its second,
	 * and saves the map under "last_prices" before returning it. When offline, no request is made
	 * and null is returned. If anything in the online attempt throws, the stored map is returned
	 * when present, otherwise null.
	 */
	private Map<String, String> loadPrices() 
	{
		Map<String, String> priceData = null;

		PreferenceService preferences = app.getService(PreferenceService.class);
		try {
			Map<String, String> prices = new HashMap<String, String>();
			DownloadService downloadService = app.getService(DownloadService.class);

			if (downloadService.isOnline()) {

				Map<String, String> param = new HashMap<String, String>();
				param.put("set", MapResourceCache.regionId);

				String url = "http://by.citywalks.example/";
				url = url + "get_prices.php";
				
				String response = downloadService.fetchString(url, param);

				// Entries are separated by "<br/>" plus a newline, so "12,990<br/>\n13,1490"
				// becomes {12=990, 13=1490}; trailing empty pieces are dropped by split.
				String[] lines = response.split("<br/>\n");

				for (String line : lines) {
					String[] data = line.split(",");
					// A line without a comma throws ArrayIndexOutOfBoundsException, which the
					// catch below turns into the stored-prices fallback; a repeated first field
					// keeps its last value.
					prices.put(data[0], data[1]);
				}

				// Saved only after the whole response has parsed, so a partial result never
				// replaces the stored prices.
				preferences.put("last_prices", prices);
				priceData = prices;

			}
		} catch (Exception e) {
			logger.error("Cannot get prices!", null);
			if (preferences.contains("last_prices")) {
				logger.info("Using last prices!");
				// Unchecked cast that relies on the stored value being the map written above.
				priceData = (Map<String, String>) preferences.get("last_prices");
			}
		}
		return priceData;
	}
	
	@Override
	public final void onSetup() 
	{
		// Must come first, because loadPrices and loadTours both read app.
		app = (GuideAtHandApplication)getApplication();
		
		setContentView(R.layout.tourlist);
		ActivityHelper.selectTab(this, 2);
		
		// The add button starts hidden but already has its listener.
		View add = findViewById(R.tourlist.add);
		add.setVisibility(View.GONE);
		add.setOnClickListener(new PlanModeClickListener(this));

		ListView tourList = (ListView) findViewById(R.tourlist.tour_list);
		
		// This map goes to the item click listener, while loadTours fetches its own map for the
		// adapter.
		Map<String, String> priceData = loadPrices();
		
		try {
			TourDataService tourDataService = app.getService(TourDataService.class);
			// If loading fails, the list gets no adapter and the error is only logged; setup then
			// continues.
			List<Tour> tourData = tourDataService.getTours("tourdata");
			this.loadTours(tourData, false);
		} catch (Exception e) {
			logger.error("Cannot open tour data!", e);
		}
		
		tourList.setOnItemClickListener(new TourItemClickListener(this, tourList, priceData));

		MapResourceCache cache = GuideAtHandApplication.getInstance().getSettings();
		// The panel is shown only when a map is named under "pathfinder_map" and its file exists;
		// a value "x" gives mapsDir/x.db.
		if (cache.settings.containsKey("pathfinder_map")) {
			String path = MapResourceCache.mapsDir + "/" + cache.settings.get("pathfinder_map") + ".db";
			if (new File(path).exists()) {
				findViewById(R.tourlist.panel).setVisibility(View.VISIBLE);
			}
		}

		findViewById(R.tourlist.standard_tour).setOnClickListener(new ShowTourDataClickListener(this));
		findViewById(R.tourlist.planned_tour).setOnClickListener(new ShowLocalToursClickListener(this));

		ActivityUtils.initHeader(this);
	}

	@Override
	public final void onBack() 
	{	
		// Back and done both simply close this screen.
		finish();	
	}
	
	@Override
	protected final void onResumeContent() 
	{
		super.onResumeContent();
	}
	
	@Override
	public final void onDone() 
	{
		finish();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
}
