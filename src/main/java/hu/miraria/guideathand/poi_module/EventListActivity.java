/*
 * Builds a list of event POIs in one of three modes picked by the "mode" intent extra. onSetup
 * reads the extras and settings, loads the extra POIs, stores the user's position as zoom-18 pixel
 * coordinates and wires the search field, then calls populateList. In mode 1 populateList fills
 * the list straight away from categories under parentCategory, and in mode 2 from the child events
 * of the "poi" extra grouped by place. In mode 0 it hands the work to a background
 * EventListBuilder, with the loading flag marking the build until onListPopulated runs. Modes 1
 * and 2 narrow rows by substring match of filterText.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.ItemListAdapter;
import hu.miraria.guideathand.utils.ItemViewProvider;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventListActivity extends GAHActivity {

	/**
	 * Collator ordering by the Hungarian alphabet.
	 */
	public static final Collator collator = createCollator();

	/**
	 * The rules make the Hungarian digraphs and trigraphs (cs, dz, dzs, gy, ly, ny, sz, ty, zs)
	 * sort as single letters after their first letter. So "cukor" sorts before "csak", because c <
	 * cs at the first letter. The comma puts upper and lower case at the same primary position,
	 * differing only at tertiary strength.
	 */
	private static Collator createCollator() {
		Collator collator;

		try {
			final String rules = "< a,A " +
					"< á,Á " +
					"< b,B " +
					"< c,C " +
					"< cs,Cs " +
					"< d,D " +
					"< dz,Dz " +
					"< dzs,Dzs " +
					"< e,E " +
					"< é,É " +
					"< f,F " +
					"< g,G " +
					"< gy,Gy " +
					"< h,H " +
					"< i,I " +
					"< í,Í " +
					"< j,J " +
					"< k,K " +
					"< l,L " +
					"< ly,Ly " +
					"< m,M " +
					"< n,N " +
					"< ny,Ny " +
					"< o,O " +
					"< ó,Ó " +
					"< ö,Ö " +
					"< ő,Ő " +
					"< p,P " +
					"< q,Q " +
					"< r,R " +
					"< s,S " +
					"< sz,Sz " +
					"< t,T " +
					"< ty,Ty " +
					"< u,U " +
					"< ú,Ú " +
					"< ü,Ü " +
					"< ű,Ű " +
					"< v,V " +
					"< w,W " +
					"< x,X " +
					"< y,Y " +
					"< z,Z " +
					"< zs,Zs";

			collator = new RuleBasedCollator(rules);
		} catch (ParseException e) {
			// If the rule string fails to parse, the collator for the default locale is used
			// instead, so the static field is never left null by a ParseException.
			collator = Collator.getInstance();
		}

		return collator;
	}

	PoiManager poiService = GuideAtHandApplication.getInstance()
			.getService(PoiManager.class);
	/**
	 * 0 builds the list on a background thread, 1 shows categories under parentCategory, and 2
	 * shows the child events of the intent's "poi" extra; populateList does nothing for any other
	 * value.
	 */
	int mode = 0;
	Handler handler = new Handler();
	/*
	 * Organizes the POIs by categories
	 */
	boolean grouped = true;
	/*
	 * We use this variable to navigate inside the hierarchy. The top level is
	 * zero.
	 */
	int parentCategory = 0;
	/**
	 * The user's position in pixel coordinates at zoom 18, computed once in onSetup and not
	 * refreshed afterwards.
	 */
	long tileX, tileY;
	String distanceUnit;
	/**
	 * Stays 0 when the "assetsYellowColor" setting is missing or cannot be parsed.
	 */
	int yellowColor;
	/**
	 * The empty string means no filtering; otherwise a row is kept only if its filter title
	 * contains this text, matched by case-sensitive indexOf.
	 */
	String filterText = "";
	// set this during UI creation here
	boolean sortByAlphabet = false;
	/**
	 * True while the mode 0 loader builds the list.
	 */
	boolean loading = false;

	/**
	 * Called on the UI thread once the loader's rows are in the list.
	 */
	final void onListPopulated() {
		// Clears the flag that populateList sets just before starting the mode 0 loader thread.
		loading = false;
	}

	final void populateList() {
		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		LanguageService l = app.getService(LanguageService.class);
		PoiManager manager = app.getService(PoiManager.class);

		if (mode == 2) {
			ExtraPOI event = (ExtraPOI) getIntent().getExtras().get("poi");
			// A category id whose place header the list should scroll to; 0 when the extra is
			// absent.
			int clickedToShowCategory = getIntent().getIntExtra("placeId", 0);

			// we list all Extra POIS here which
			// belongs to the event, grouped by categories

			List<CategoryPois> result = manager.groupByPlace(event
					.getChildEvents());
			List<ItemViewProvider> all = new ArrayList<ItemViewProvider>();

			int clicked = 0;

			for (CategoryPois ca : result) {

				List<ExtraPOI> pois = ca.pois;

				if (!"".equals(filterText)) {
					List<ExtraPOI> filtered = new ArrayList<ExtraPOI>();
					for (ExtraPOI poi : pois) {
						if (poi.getFilterTitle().indexOf(filterText) >= 0) {
							filtered.add(poi);
						}
					}
					pois = filtered;
				}

				// Categories with no rows left after filtering get no header either, so empty
				// headers never appear.
				if (pois.size() == 0)
					continue;

				EventPlaceHeaderView hv = new EventPlaceHeaderView(this,
						ca.category);
				all.add(hv);

				// all.size() - 1 is the index of the header just added. For example, if two
				// categories with three rows each come first, this header lands at index 8.
				if (ca.category.getId() == clickedToShowCategory)
					clicked = all.size() - 1;

				for (ExtraPOI p : pois) {
					EventListItemView rv = new EventListItemView(this, p, 0,					
							null);
					all.add(rv);
				}
			}

			ItemListAdapter ad = new ItemListAdapter(all);

			if (ad.getCount() == 0) {
				this.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
				((TextView) this.findViewById(R.id.no_result)).setText(l
						.translate("NoResults"));
			} else {
				this.findViewById(R.id.no_result).setVisibility(View.GONE);
			}

			((ListView) findViewById(R.id.poi_list)).setAdapter(ad);
			// Index 0 is already the top of the list, so only a later header needs an explicit
			// setSelection.
			if (clicked > 0)
				((ListView) findViewById(R.id.poi_list)).setSelection(clicked);

			findViewById(R.id.panel).setVisibility(View.GONE);

			((ListView) findViewById(R.id.poi_list))
					.setOnItemClickListener(new EventListItemClickListener(
							this, ad));

		}
		if (mode == 1) {

			List<ItemViewProvider> all = new ArrayList<ItemViewProvider>();

			/*
			 * POIs grouped by category under the parent category
			 */
			List<CategoryPois> cats = manager.getGroupedPois(parentCategory);

			// Only the order of the categories changes here; the POIs inside each category keep
			// the order getGroupedPois returned.
			if (sortByAlphabet)
				Collections.sort(cats, new EventNameComparator(this));

			for (CategoryPois ca : cats) {

				List<ExtraPOI> pois = ca.pois;

				if (!"".equals(filterText)) {
					List<ExtraPOI> filtered = new ArrayList<ExtraPOI>();
					for (ExtraPOI poi : pois) {
						if (poi.getFilterTitle().indexOf(filterText) >= 0) {
							filtered.add(poi);
						}
					}
					pois = filtered;
				}

				if (pois.size() == 0)
					continue;

				if (grouped) {
					EventPlaceHeaderView hv = new EventPlaceHeaderView(this,
							ca.category);
					all.add(hv);
				}

				for (ExtraPOI p : pois) {
					// POIs with child events get a group row, and all others get a plain list item
					// row.
					if (p.getChildEvents().size() > 0) {
						EventGroupItemView rv = new EventGroupItemView(this, p,
								ca.category.getId(), null);
						all.add(rv);
					} else {
						EventListItemView rv = new EventListItemView(this, p,
								ca.category.getId(), null);
						all.add(rv);
					}
				}
			}
			ItemListAdapter a = new ItemListAdapter(all);
			if (a.getCount() == 0) {
				this.findViewById(R.id.no_result).setVisibility(View.VISIBLE);
				((TextView) this.findViewById(R.id.no_result)).setText(l
						.translate("NoResults"));
			} else {
				this.findViewById(R.id.no_result).setVisibility(View.GONE);
			}

			((ListView) findViewById(R.id.poi_list)).setAdapter(a);

			((ImageView) findViewById(R.id.switch_image))
					.setImageResource(R.drawable.bal);
			TextView timeView = ((TextView) findViewById(R.id.order_time));
			timeView.setOnClickListener(new EventListReloadClickListener(this));
			timeView.setText(l.translate("EventsMainTime"));
			((TextView) findViewById(R.id.order_distance)).setText(l
					.translate("EventsMainPlace"));

			((ListView) findViewById(R.id.poi_list))
					.setOnItemClickListener(new PoiListItemClickListener(this,
							all));
		}

		if (mode == 0) {
			// the list is filled by a background loader
			loading = true;
			// loading is set before the thread starts, so it is already true by the time the
			// builder runs.
			new Thread(new EventListBuilder(this, manager, l)).start();
		}
	}

	@Override
	protected final void onSetup() {
		setContentView(R.layout.eventlist);

		ActivityUtils.initHeader(this);
		Intent intent = getIntent();

		// Extras are read before populateList at the end, because it branches on mode, grouped and
		// parentCategory.
		if (intent.hasExtra("mode"))
			mode = intent.getExtras().getInt("mode", 0);

		if (intent.hasExtra("non_grouped"))
			grouped = false;

		if (intent.hasExtra("parent_category"))
			parentCategory = intent.getExtras().getInt("parent_category", 0);

		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		PoiManager msc = app.getService(PoiManager.class);
		msc.loadExtraPois();

		LocationProvider ls = app.getService(LocationProvider.class);
		PreferenceService ps = app.getService(PreferenceService.class);

		GAHGeoPoint gp = new GAHGeoPoint(ls.getLocation());
		// Converts the current location to pixel coordinates at zoom level 18 for tileX and tileY.
		tileX = MercatorMath.lonToPixelX(gp.getLongitude(), 18);
		tileY = MercatorMath.latToPixelY(gp.getLatitude(), 18);

		distanceUnit = (String) ps.get("distance_unit");

		String yellowString = app.getSettings().settings
				.get("assetsYellowColor");
		if (yellowString != null) {
			try {
				// parseColor throws on a malformed value. The error is logged, and yellowColor
				// keeps its default.
				yellowColor = Color.parseColor('#' + yellowString);
			} catch (Exception e) {
				Log.e("assetsYellowColor", "", e);
			}
		}

		sortByAlphabet = "1".equals(app.getSettings().settings
				.get("sortEventSublistsByABC"));

		/*
		 * We use the main list and we hide the selection on the right
		 */
		if (grouped == false && mode == 1) {
			// The selector is shown only for the non-grouped category list of mode 1; every other
			// combination hides it.
			findViewById(R.id.choose_container).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.choose_container).setVisibility(View.GONE);
		}

		LanguageService l = app.getService(LanguageService.class);
		((EditText) findViewById(R.id.filter)).setHint(l.translate("SearchView"));
		((EditText) findViewById(R.id.filter))
				.setOnKeyListener(new EventListSearchKeyListener(this));

		populateList();
	}
}
