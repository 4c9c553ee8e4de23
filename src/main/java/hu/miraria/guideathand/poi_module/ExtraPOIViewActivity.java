/*
 * Shows the details of one ExtraPOI passed in the "poi" intent extra. onSetup only sets the
 * layout. onResumeContent reads the extra on every resume, binds it through bindPoi and then sets
 * up the share actions. bindPoi fills in the favorite toggle, title, contact fields, distance from
 * the user, map and navigation actions, and up to five other POIs of the same main category.
 * Distances are measured between zoom-18 pixel positions from MercatorMath.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.GAHActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.FacebookShare;
import hu.miraria.guideathand.utils.Logger;
import hu.miraria.guideathand.utils.TextFormats;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity, that represents a single POI and displays information related to
 * the POI. The information can be separated to modules:
 * <ul>
 * <li>favorite button, title and short description</li>
 * <li>show it on map, show more information</li>
 * <li>information about location of POI, link to navigation</li>
 * <li>information about other POIs (in the same category)</li>
 * </ul>
 */
public class ExtraPOIViewActivity extends GAHActivity {

	/**
	 * Logger instance for logging purposes.
	 */
	Logger logger = new Logger(getClass().getName());

	@Override
	protected final void onSetup() {
		setContentView(R.layout.extra_poiview);

	}

	/**
	 * Binds the given POI to user interface of the activity.
	 * 
	 * @param poi
	 *            POI to bind to UI parts
	 * @param fromPoiList
	 *            whether the activity was opened from a POI list
	 */
	public final void bindPoi(final ExtraPOI poi, final boolean fromPoiList) {
		final GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		final LocationProvider ls = app.getService(LocationProvider.class);
		PoiManager ms = app.getService(PoiManager.class);
		LanguageService l = app.getService(LanguageService.class);

		ActivityUtils.initHeader(this);

		// The icon shows the favorite state at bind time; after that, FavoriteToggleListener
		// handles changes.
		if (ms.isPoiFavorite(poi)) {
			((ImageView) findViewById(R.share_panel.favorite_button))
					.setImageResource(R.drawable.favorite_on);
		} else {
			((ImageView) findViewById(R.share_panel.favorite_button))
					.setImageResource(R.drawable.favorite_off);
		}

		findViewById(R.share_panel.favorite_button).setOnClickListener(
				new FavoriteToggleListener(this, ms, poi));

		((TextView) findViewById(R.id.title)).setText(poi.getTitle()
				.toUpperCase());
		((TextView) findViewById(R.id.description)).setText(poi
				.getDescription());

		findViewById(R.id.description).setOnClickListener(
				new ShowMenuClickListener(this));
		findViewById(R.id.close).setOnClickListener(
				new HideMenuClickListener(this));

		String web = poi.getWeb();
		String email = poi.getEmail();
		String tel = poi.getPhone1();

		if (tel != null) {
			String s = "";
			for (int i = 0; i < tel.length(); i++) {
				// Keeps only '+' and digits. For example, "+36 (1) 234-5678" becomes
				// "+3612345678", and that string is both displayed and passed to the call
				// listener.
				if ("+0123456789".indexOf(tel.charAt(i)) != -1)
					s += tel.charAt(i);
			}

			tel = s;
			((TextView) findViewById(R.id.phone_call)).setText(tel);
			findViewById(R.id.phone_call).setOnClickListener(
					new CallNumberClickListener(this, tel));
		} else {
			((TextView) findViewById(R.id.phone_call))
					.setTextColor(Color.GRAY);
			((TextView) findViewById(R.id.phone_call)).setText("-");
		}

		if (email == null) {
			((TextView) findViewById(R.id.email)).setTextColor(Color.GRAY);
			((TextView) findViewById(R.id.email)).setText("-");
		} else {
			((TextView) findViewById(R.id.email)).setText(email);
		}
		// The listener is attached even when email is null, unlike the web field, which gets a
		// listener only when present.
		findViewById(R.id.email).setOnClickListener(
				new EmailClickListener(this, email));

		if (web == null) {
			((TextView) findViewById(R.id.web)).setTextColor(Color.GRAY);
			((TextView) findViewById(R.id.web)).setText("-");
		} else {
			((TextView) findViewById(R.id.web)).setText(web);
			findViewById(R.id.web).setOnClickListener(
					new OpenWebPageClickListener(this, web));
		}

		long poiTileX = MercatorMath.lonToPixelX(poi.getCoordinate()
				.getLongitude(), 18);
		long poiTileY = MercatorMath.latToPixelY(poi.getCoordinate()
				.getLatitude(), 18);

		long userTileX = MercatorMath.lonToPixelX(ls.getLocation()
				.getLongitude(), 18);
		long userTileY = MercatorMath.latToPixelY(ls.getLocation()
				.getLatitude(), 18);

		// Both points are converted to pixel coordinates at zoom 18 before measuring.
		// formatDistance then receives the result truncated to int, together with the unit from
		// the "distance_unit" preference.
		double distance = MercatorMath.pixelDistance(poiTileX, poiTileY,
				userTileX, userTileY);

		PreferenceService ps = app.getService(PreferenceService.class);
		((TextView) findViewById(R.id.distance))
				.setText(TextFormats.formatDistance((int) distance,
						(String) ps.get("distance_unit")));
		String s = l.translate("NearBy");
		String catName = ms.getCategory(poi.getMainCategory()).getName();
		// The "*1" placeholder in the translated "NearBy" text is replaced by the main category's
		// name in lower case.
		s = s.replace("*1", catName.toLowerCase());
		((TextView) findViewById(R.id.more_text)).setText(s);

		findViewById(R.id.navigate).setOnClickListener(
				new NavigateClickListener(this, ls, poi));

		// When opened from a POI list, the map button gets a MapPoiClickListener for this POI;
		// otherwise it gets a FinishClickListener.
		if (fromPoiList) {
			findViewById(R.id.map).setOnClickListener(
					new MapPoiClickListener(this, poi));
		} else
			findViewById(R.id.map).setOnClickListener(
					new FinishClickListener(this));

		LinearLayout more = (LinearLayout) findViewById(R.id.other_container);
		// bindPoi runs on every resume, so the old neighbour rows are cleared first to avoid
		// duplicates.
		more.removeAllViews();

		List<ExtraPOI> all = ms.getPoisForFilter(0);

		List<ExtraPOI> toShow = new ArrayList<ExtraPOI>();
		int j = 0;
		for (ExtraPOI p : all) {
			// Candidates must share the main category and have a different coordinate. This drops
			// the POI itself and any POI at exactly the same spot.
			if (p.getMainCategory() == poi.getMainCategory()
					&& !p.getCoordinate().equals(poi.getCoordinate())) {
				toShow.add(p);
				j++;
			}
			// j counts matches, so the loop stops after the fifth match and toShow never holds
			// more than five POIs.
			if (j > 4)
				break;
		}

		int end = 5;

		if (toShow.size() < 5)
			end = toShow.size();

		for (int i = 0; i < end; i++) {
			try {
				ExtraPOI neighbour = toShow.get(i);
				View v = getLayoutInflater().inflate(R.layout.more_poi_item,
						null);
				v.setOnClickListener(new ShowPoiClickListener(this, neighbour,
						fromPoiList));
				((TextView) v.findViewById(R.more_poi_item.title)).setText(neighbour.getTitle()
						.toUpperCase());
				((TextView) v.findViewById(R.more_poi_item.description)).setText(neighbour
						.getDescription());
				more.addView(v);

				long neighbourTileX = MercatorMath.lonToPixelX(neighbour.getCoordinate()
						.getLongitude(), 18);
				long neighbourTileY = MercatorMath.latToPixelY(neighbour.getCoordinate()
						.getLatitude(), 18);

				double neighbourDistance = MercatorMath.pixelDistance(neighbourTileX,
						neighbourTileY, userTileX, userTileY);
				// Values above 1000 are shown with a "km" suffix after dividing by 1000 and
				// rounding. For example, 2400 gives Math.round(2.4) = 2, so "2 km"; 850 gives "850
				// m".
				if (neighbourDistance > 1000)
					((TextView) v.findViewById(R.more_poi_item.distance)).setText(Math
							.round(neighbourDistance / 1000) + " km");
				else
					((TextView) v.findViewById(R.more_poi_item.distance)).setText(Math
							.round(neighbourDistance) + " m");
			} catch (Exception e) {
				// A failure on one neighbour is logged and the loop moves on to the next. A row
				// added before the failure stays in the container.
				logger.error("Cannot add more POI-s for extra poi!", e);
			}
		}
	}

	@Override
	protected final void onResumeContent() {

		Intent p = getIntent();
		ExtraPOI poi = (ExtraPOI) p.getExtras().get("poi");

		// The POI is rebound on each resume from the same intent extra. The map action depends
		// only on whether "from_poi_list" is present, not on its value.
		bindPoi(poi, p.hasExtra("from_poi_list"));

		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		LanguageService l = app.getService(LanguageService.class);

		// The share link combines the current language code and the POI id, and the same link is
		// built again for the Twitter and email shares.
		FacebookShare.setFacebookShare(
				this,
				l.translate("FacebookShareCommonPoi"),
				poi.getTitle() + " - CITY COMPASS",
				"http://sights.example/" + l.getLanguage() + "/sight/"
						+ poi.getId(), null);

		FacebookShare.setTwitterShare(this, poi.getTitle()
				+ " http://sights.example/" + l.getLanguage() + "/sight/"
				+ poi.getId());

		FacebookShare.shareLocation(this, poi.getCoordinate());

		// The email body starts with the description up to its first newline. If there is no
		// newline or no description, first stays empty and the body starts with the blank lines.
		String first = "";
		if (poi.getDescription() != null
				&& (poi.getDescription().indexOf('\n') >= 0)) {
			first = poi.getDescription().substring(0,
					poi.getDescription().indexOf('\n'));
		}

		FacebookShare.setEmailShare(this, poi.getTitle(), first + "\n\n"
				+ l.translate("FacebookShareCommonPoi")
				+ "\nhttp://sights.example/" + l.getLanguage() + "/sight/"
				+ poi.getId(), null);
	}
}
