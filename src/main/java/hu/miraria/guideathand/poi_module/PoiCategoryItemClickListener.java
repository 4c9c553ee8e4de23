/*
 * Resolves a tap on a category-list row to a screen to open. A category opens the event list, a
 * nested category list or, when it has at most one main category, its first child that resolves to
 * a POI, which then follows the POI path. A POI opens the first match in this order: a 3D panorama
 * when its directory exists, a panorama when its angle offset is not negative, the basic view for
 * root-category POIs, the editor for category 1, the event calendar when it has child events, and
 * otherwise its detail or HTML page.
 */
package hu.miraria.guideathand.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand.BrowserActivity;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.moments_module.CreatePoiActivity;
import hu.miraria.guideathand.panorama3d_module.Panorama3dActivity;
import hu.miraria.guideathand.panorama_module.PanoramaActivity;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.OpenIntervall;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.poi_module.model.PoiNode;
import hu.miraria.guideathand.utils.PictureGallery;

import java.io.File;
import java.util.Date;
import java.util.List;

final class PoiCategoryItemClickListener implements AdapterView.OnItemClickListener {
	final POICategoryListActivity activity;
	private final PoiManager service;

	PoiCategoryItemClickListener(POICategoryListActivity activity, PoiManager service) {
		this.activity = activity;
		this.service = service;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = activity.listItems.get(position).getItem();
		Intent intent;
		if (obj instanceof PoiNode) {
			PoiNode category = (PoiNode) obj;
			boolean isMainEventCategory = service.isMainEventCategory(category.getId());
			// Branches that start an activity here leave obj a PoiNode, so the later ExtraPOI
			// check fails and the method returns without starting a second screen.
			if (isMainEventCategory && !category.isPropagating()) {
				intent = new Intent(activity, EventListActivity.class);
				intent.putExtra("parent_category", category.getId());
				activity.startActivity(intent);
			} else if (service.getMainCategoryCount(category.getId()) <= 1
					&& !category.isPropagating()) {
				// Open the first child that resolves to a POI
				for (int childId : category.getChildIds()) {
					obj = service.getPoiById(childId);
					// Each child id is tried with getPoiById, then getPoi. If none resolves, obj
					// ends as null, or stays the category when there are no children, and nothing
					// opens.
					if (obj == null) {
						obj = service.getPoi(childId);
					}
					if (obj != null) {
						break;
					}
				}
			} else {
				intent = new Intent(activity, POICategoryListActivity.class);
				intent.putExtra("parent_category", category.getId());
				activity.startActivity(intent);
			}
		}
		if (obj instanceof ExtraPOI) {
			ExtraPOI extraPoi = (ExtraPOI) obj;

			String panorama3dPath = MapResourceCache.walksDir + "/" + extraPoi.getWalkId()
					+ "/panorama3d/" + extraPoi.getId();
			if (new File(panorama3dPath).exists()) {
				intent = new Intent(activity, Panorama3dActivity.class);
				intent.putExtra("poi", extraPoi);

			} else if (extraPoi.getAngleOffset() >= 0) {
				intent = new Intent(activity, PanoramaActivity.class);
				intent.putExtra("poi", extraPoi);
			} else {
				if (extraPoi.getMainCategory() == PoiNode.ROOT_ID) {
					// Root-category POIs are reloaded by id as a POI and handed to openPoiView,
					// which starts the screen itself, hence the early return; play_voice is set
					// only on this path.
					POI poi = service.getPoi(extraPoi.getId());
					intent = new Intent(activity, POIViewActivity.class);
					intent.putExtra("poi", poi);
					intent.putExtra("from_poi_list", true);
					intent.putExtra("without_navigation", true);
					intent.putExtra("showExtraVoices", true);
					intent.putExtra("play_voice", true);
					POIViewActivity.openPoiView(activity, intent, poi.getHtmlFile() != null);
					return;
				} else if (extraPoi.getMainCategory() == 1) {
					intent = new Intent(activity, CreatePoiActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("modifyPoiData", true);
					intent.putExtra("poi_id", extraPoi.getId());
					// The edit screen's gallery starts at its first picture.
					PictureGallery.reset();

				} else if (extraPoi.getChildEvents().size() > 0) {
					intent = new Intent(activity, EventCalendarActivity.class);
					intent.putExtra("poi", extraPoi);
					Date date = new Date();
					List<OpenIntervall> openIntervals = extraPoi.getOpenIntervalls();
					if (openIntervals != null && openIntervals.size() > 0) {
						// The calendar opens at the first open interval's start plus 15 minutes
						// (1000 * 60 * 15 = 900000 ms), so a 10:00 start gives 10:15; with no
						// intervals it opens at the current time.
						date = openIntervals.get(0).getFromDate();
						date = new Date(date.getTime() + 1000l * 60 * 15);
					}
					intent.putExtra("date", date);
				} else {
					intent = new Intent(activity, POIViewActivity.class);
					intent.putExtra("poi", extraPoi);
					intent.putExtra("from_poi_list", true);
					intent.putExtra("without_navigation", true);
					intent.putExtra("showExtraVoices", true);

					// A POI with an HTML file gets a browser intent for the local file with the
					// header hidden, replacing the detail intent and its extras.
					if (extraPoi.getHtmlFile() != null) {
						String poiUrl = "file://"
								+ MapResourceCache.findContentFile(extraPoi.getHtmlFile());
						intent = new Intent(activity, BrowserActivity.class);
						intent.putExtra("url", poiUrl);
						intent.putExtra("hideHeader", true);
					}
				}
			}
		} else {
			return;
		}
		activity.startActivity(intent);
	}
}
