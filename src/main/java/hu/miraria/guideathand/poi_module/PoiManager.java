/*
 * Loads and serves the app's points of interest and their categories: extra POIs come from a
 * streamed JSON file, then moments and walk POIs are appended to the same list, tour POIs are
 * keyed by id from per-tour files, and categories are parsed per language. load() runs
 * loadExtraPois, which ends by calling loadCategories, and then loadPoiFiles. Views over the POI
 * list are built on demand and cached: the filtered list and the grouped list are cached per user
 * location, and the schedule per category, until something clears the matching cache field. View
 * counters go to a lazily opened SQLite database, while favourites, reminders and category
 * switches persist through PreferenceService, and reminders also schedule AlarmManager broadcasts.
 * setCategoryFilter must run before getPoisForFilter(1), because the selected id list starts out
 * null.
 */
package hu.miraria.guideathand.poi_module;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.util.Log;

import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.location.LocationProvider;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.moments_module.MomentStore;
import hu.miraria.guideathand.moments_module.model.Moment;
import hu.miraria.guideathand.notify.NotifyReceiver;
import hu.miraria.guideathand.overlay.poi.state.PoiVisibility;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.OpenDay;
import hu.miraria.guideathand.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand.poi_module.model.OpenIntervall;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.poi_module.model.POIPicture;
import hu.miraria.guideathand.poi_module.model.POIVoice;
import hu.miraria.guideathand.poi_module.model.PoiNode;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.utils.BitmapDecoder;
import hu.miraria.guideathand.utils.DateUtils;
import hu.miraria.guideathand.utils.JsonArrayWrapper;
import hu.miraria.guideathand.utils.JsonWrapper;
import hu.miraria.guideathand.utils.Logger;
import hu.miraria.guideathand.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared mutable state with no locking: every list and cache below is rebuilt in place by the load
 * methods and read by the view methods, so callers are expected to use one instance from a single
 * thread.
 */
public class PoiManager implements AppModule {
	/**
	 * Ids the category filter accepts; null until setCategoryFilter first runs, and read by filter
	 * 1 through isInSelectedCategory.
	 */
	private ArrayList<Integer> selectedCategoryIds;
	/**
	 * Null until loadExtraPois creates it; after that it holds file POIs first, then moments, then
	 * walk POIs. Among its readers, only getPoisForFilter checks it for null.
	 */
	private List<ExtraPOI> extraPois;
	/**
	 * Absolute path of the last file loadPoisFromFile parsed; a second call with the same path
	 * does nothing, and reset clears the path.
	 */
	private String loadedPoiFile;
	/**
	 * Absolute path of the last extra POI file read, compared in loadExtraPois to skip a re-read.
	 */
	private String extraPoisFile;
	/**
	 * Name of the last category file loaded ("categories_" + language + ".gh"); it is set only
	 * after a successful load.
	 */
	private String categoriesFileName;
	/**
	 * Result of getPoisForFilter; it is valid while lastLocation equals the current location.
	 */
	private List<ExtraPOI> cachedPoiList;
	/**
	 * Result of getSchedule; it does not depend on location and is rebuilt only when it is null or
	 * the category changes.
	 */
	private List<ScheduleDay> cachedSchedule;
	/**
	 * Result of getGroupedPois; it is valid while lastGroupLocation equals the current location
	 * and the category is unchanged.
	 */
	private List<CategoryPois> cachedGroupedPois;
	/**
	 * Opened on first use by getDatabase and then kept open for the life of this object.
	 */
	private SQLiteDatabase database;
    
    private Logger logger = new Logger(getClass().getName());
    /**
     * Tour POIs by id, filled by loadPoisFromFile; a later entry with the same id replaces the
     * earlier one.
     */
    private Map<Integer, POI> poiById = new HashMap<Integer, POI>();
	private List<PoiNode> categories = new ArrayList<PoiNode>();
	/**
	 * On/off state per category id. isCategoryEnabled treats a missing id as disabled. dispose
	 * saves the map and loadCategories restores it.
	 */
	private HashMap<Integer, Boolean> categoryEnabled = new HashMap<Integer, Boolean>();
	
	/**
	 * Location that cachedPoiList was built for; setting it to null forces the next
	 * getPoisForFilter to rebuild, and many setters do this.
	 */
	private Location lastLocation = null;
	private Location lastGroupLocation = null;
	private Location lastScheduleLocation = null;
	
    /**
     * Keys are favourite POI ids and the values are always true; only membership is tested. The
     * map is saved under "POIFavorites" after every change.
     */
    private HashMap<Integer, Boolean> favoritePoiIds = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> favoriteMomentIds = new HashMap<Integer, Boolean>();
     
    /**
     * Event categories other than the one flagged main_event_category, which becomes
     * PoiNode.ALL_ID instead.
     */
    private HashMap<Integer, PoiNode> mainEventCategories = new HashMap<Integer, PoiNode>();
    /**
     * POI ids with a reminder, saved under "Reminders"; the removals use Integer objects so that
     * they remove by value.
     */
    private ArrayList<Integer> reminderPoiIds = new ArrayList<Integer>();
    /**
     * Unlock code to POI id; the value is 0 when more than one POI in the file uses the same code.
     */
    private Map<String, Integer> unlockCodeToPoiId = new HashMap<String, Integer>();
    
    /**
     * Key is layer_map_id + "#" + layer_id, so layer map 12 with layer 3 gives "12#3".
     */
    private Map<String, List<ExtraPOI>> poisByMapLayer = new HashMap<String, List<ExtraPOI>>();
	
	/**
	 * Counts per main category id from the extra POI file, plus walk POIs under ROOT_ID. The
	 * categories 3 and 5 that the code adds itself are not counted.
	 */
	private HashMap<Integer, Integer> mainCategoryCounts = new HashMap<Integer, Integer>();
	
	/**
	 * Filter code used by getPoisForFilter: 0 enabled categories, 1 selected categories, 2
	 * non-events, 3 enabled categories plus low-priority numbers.
	 */
	private int currentFilter = 0;
	
	/**
	 * -1 before any filter is set, so the first setCategoryFilter call with a real id rebuilds
	 * selectedCategoryIds.
	 */
	private int selectedCategory = -1;
	private boolean includeChildCategories = false;
	
	/**
	 * Depth-first walk that adds categoryId and then every category whose parent chain leads to
	 * it. The contains check stops duplicates and loops in the parent links. For example, with 2
	 * having parent 1 and 3 having parent 2, collecting 1 gives [1, 2, 3]. The start id is added
	 * even if no category has that id.
	 */
	private void collectCategoryTree(List<Integer> ret, int categoryId) {	
		if (ret.contains(categoryId)) {
			return;
		}
		ret.add(categoryId);
		

		for (PoiNode pn : categories) {
			if (pn.getParentId() == categoryId) {
				collectCategoryTree(ret, pn.getId());
			}
		}	
	}
	
	/**
	 * Rebuilds the id list only when the category or the child flag changes, and then clears
	 * lastLocation so the next filter-1 list is recomputed.
	 */
	public void setCategoryFilter(int categoryId, boolean includeChildren) {
		if (selectedCategory != categoryId || includeChildCategories != includeChildren) {		
			selectedCategory = categoryId;
			includeChildCategories = includeChildren;
			selectedCategoryIds = new ArrayList<Integer>();
			if (includeChildren) {
				collectCategoryTree(selectedCategoryIds, selectedCategory);
			} else {
				selectedCategoryIds.add(selectedCategory);
			}
			
			lastLocation = null;
		}
		
	}
	
	/**
	 * True if any of the POI's main categories, not just the first, is in selectedCategoryIds.
	 */
	private boolean isInSelectedCategory(ExtraPOI poi) {
		for (Integer cat : poi.getMainCategories()) {
			if (selectedCategoryIds.contains(cat)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unknown ids give 0 instead of a null unboxing error.
	 */
	public int getMainCategoryCount(int categoryId) {
		if (mainCategoryCounts.containsKey(categoryId)) {
			return mainCategoryCounts.get(categoryId);
		} else {
			return 0;
		}
	}
	
	/**
	 * Tests only the single main category. A POI counts as running if it has no open intervals at
	 * all, or if at least one interval has no end date or ends after now; POIs that are not events
	 * are never running.
	 */
	private boolean isRunningEvent(ExtraPOI poi) {
		if (poi == null) {
			return false;
		}
		
		if (poi.getMainCategory() == PoiNode.ALL_ID || isMainEventCategory(poi.getMainCategory())) {
			if (poi.getOpenIntervalls().size() == 0) {
				return true;
			}
			Date now = new Date();
			for (OpenIntervall interval : poi.getOpenIntervalls()) {
				if (interval.getToDate() == null || interval.getToDate().after(now)) {
					return true;
				}
			}		
		}
		return false;
	}
	
	
	/**
	 * Key format is layer_map_id + "#" + layer_id; returns null when no POI sits on that layer.
	 */
	public List<ExtraPOI> getPoisByLayer(String mapLayer) {
		return poisByMapLayer.get(mapLayer);
	}
	
	/**
	 * True for events: main category ALL_ID, or any category that is a
	 * main event category. Filter 2 in getPoisForFilter keeps the POIs for which it is false.
	 */
	public boolean isEvent(ExtraPOI poi) {
		if (poi == null) {
			return false;
		}

		// The first main category equal to ALL_ID returns true at once; otherwise every listed
		// main category is checked against the event categories.
		if (poi.getMainCategory() != PoiNode.ALL_ID) {
			for (Integer category: poi.getMainCategories()) {
				if (isMainEventCategory(category)) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Buckets running events by place. Each event goes under every id in its related pois list, so
	 * an event relating to 4 and 7 appears in both groups. With no relations and not hidden, it
	 * goes under its own id. A bucket is kept only if its key is an extra POI id, and groups are
	 * then ordered by distance from the user.
	 */
	public List<CategoryPois> groupByPlace(List<ExtraPOI> pois) {
		// The current location must be non-null, because it is dereferenced for the sort further
		// down.
		Location location = application.getService(LocationProvider.class).getLocation();
		List<CategoryPois> ret = new ArrayList<CategoryPois>();
		Map<Integer, List<ExtraPOI>> categoriesPois = new HashMap<Integer, List<ExtraPOI>>();
		for (ExtraPOI poi: pois) {
			if (!isRunningEvent(poi)) {
				continue;
			}
			List<Integer> poiCategories = new ArrayList<Integer>();
			poiCategories.addAll(poi.getPois());
			// A hidden event with no relations lands in no group at all.
			if (poiCategories.isEmpty() && !poi.isHidden()) {
				poiCategories.add(poi.getId());
			}
			
			for (Integer pc: poiCategories) {
				if (!categoriesPois.containsKey(pc)) {
					categoriesPois.put(pc, new ArrayList<ExtraPOI>());
				}
				categoriesPois.get(pc).add(poi);
			}
		}		
		
		for (Integer key: categoriesPois.keySet()) {
			CategoryPois cp = new CategoryPois();
			cp.category = getPoiById(key);
			// Keys that are tour-POI or unknown ids make getPoiById return null, and those buckets
			// are dropped.
			if (cp.category != null) {
				for (ExtraPOI lp: categoriesPois.get(key)) {
					lp.getParentEvent();
					cp.pois.add(lp);
				}				
				
				ret.add(cp);
			}
		}
		
		// Converts the user position to Mercator pixels at zoom 18, the same scale
		// getPoisForFilter uses for its distance sort.
		long ux = MercatorMath.lonToPixelX(location.getLongitude(), 18);
		long uy = MercatorMath.latToPixelY(location.getLatitude(), 18);
		GroupDistanceComparator gdc = new GroupDistanceComparator(new PoiDistanceComparator(ux, uy));
		Collections.sort(ret, gdc);
		
		return ret;
	}
	
	/**
	 * The last category each cached view was built for; 0 means all categories.
	 */
	private int lastGroupCategory = 0;
	private int lastScheduleCategory = 0;
	
	/**
	 * Changing the category clears the location stamp, so the cache is reused only for the same
	 * category and an equal location. Category 0 takes every top-level POI; any other id takes
	 * top-level POIs in that category's subtree. Child events (parentEvent != 0) are always left
	 * out, and groupByPlace then keeps only running events.
	 */
	public List<CategoryPois> getGroupedPois(int categoryId) {
		if (lastGroupCategory != categoryId) {
			lastGroupLocation = null;
		}
		lastGroupCategory = categoryId;
		Location location = application.getService(LocationProvider.class).getLocation();
		if (location.equals(lastGroupLocation)) {
			return cachedGroupedPois;
		}
		
		List<Integer> categoryIds = new ArrayList<Integer>();
		List<ExtraPOI> pointsOfInterest = new ArrayList<ExtraPOI>();
		
		if (categoryId != 0) {
			collectCategoryTree(categoryIds, categoryId);

			for (ExtraPOI poi : extraPois) {
				if (poi.getParentEvent() != 0) {
					continue;
				}
				
				boolean hasCategory = false;
				for (Integer category: poi.getMainCategories()) {
					if (categoryIds.contains(category)) {
						hasCategory = true;
						break;
					}
				}
				if (hasCategory) {
					pointsOfInterest.add(poi);
				}
			}
		} else {
			for (ExtraPOI poi: extraPois) {
				if (poi.getParentEvent() != 0) {
					continue;
				}
				pointsOfInterest.add(poi);	
			}
		}
		
		cachedGroupedPois = groupByPlace(pointsOfInterest);
		lastGroupLocation = location;
		return cachedGroupedPois;
	}

	
	/**
	 * Returns one flat JSON array: a {"d": YYYYMMDD} marker object followed by that day's counter
	 * rows. This relies on the query being ordered by date, so that all rows of a day are
	 * adjacent. Any exception is printed and the rows built so far are returned, which is "[]" if
	 * the query itself fails.
	 */
	public String exportStatisticsJson() {
		JSONArray res = new JSONArray();
		
		try {
			Cursor c = getDatabase().query("PoiStatistics", null, null, null, null, null, "date");
			String lastDate = null;
			
			while (c.moveToNext()) {
				
				String d = c.getString(1);
				// Takes characters 0-4, 5-7 and 8-10 of the stored date, so a value shaped
				// "YYYY-MM-DD" becomes "YYYYMMDD"; a shorter string throws and ends the export.
				d = d.substring(0, 4) + d.substring(5, 7) + d.substring(8, 10);
				if (!d.equals(lastDate)) {
					lastDate = d;
					JSONObject jd = new JSONObject();
					jd.put("d", lastDate);
					res.put(jd);
				}			
				
				JSONObject jo = new JSONObject();
				// Columns are read by position: 0 id, 1 date, then the five counters in the same
				// order getStatistics reads them.
				jo.put("id", c.getString(0));
				jo.put("QV", c.getInt(2));
				jo.put("DV", c.getInt(3));
				jo.put("OE", c.getInt(4));
				jo.put("OW", c.getInt(5));
				jo.put("OP", c.getInt(6));
				
				res.put(jo);
			}
			
			c.close();
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res.toString();
	}
	
	/**
	 * Builds one ScheduleDay per calendar day from now up to the latest end date found, listing
	 * the top-level POIs open that day. Days with nothing open are left out. The result is cached
	 * until the category changes, so it does not move forward by itself as days pass.
	 */
	public List<ScheduleDay> getSchedule(int categoryId) {
		if (lastScheduleCategory != categoryId) {
			cachedSchedule = null;
		}
		lastScheduleCategory = categoryId;
		
		if (cachedSchedule == null) {
			
			List<Integer> categoryIds = new ArrayList<Integer>();
			// With category 0 the id list stays empty, and candidates are chosen only by the event
			// test below.
			if (categoryId != 0) {
				collectCategoryTree(categoryIds, categoryId);
			}
			
			cachedSchedule = new ArrayList<ScheduleDay>();
			
			Date today = new Date();
			Calendar todayCal = Calendar.getInstance();
			// maxDate starts at now, so when no candidate has a later end date the day loop never
			// runs and the schedule is empty.
			Date maxDate = new Date();
			
			List<ExtraPOI> specialPois = new ArrayList<ExtraPOI>();
			for (ExtraPOI poi: extraPois) {
				if (categoryId != 0) {
					boolean hasCategory = false;
					for (Integer category: poi.getMainCategories()) {
						if (categoryIds.contains(category)) {
							hasCategory = true;
							break;
						}
					}
					if (!hasCategory) {
						continue;
					}
				}
				// With a category filter, every POI in the subtree is a candidate, event or not;
				// without one, only events qualify.
				if (poi.getMainCategory() == PoiNode.ALL_ID || isMainEventCategory(poi.getMainCategory()) || categoryId != 0) {
					specialPois.add(poi);
					if (poi.getOpenIntervalls().size() > 0) {
						// Only the first open interval extends the schedule range; later intervals
						// do not push maxDate out.
						OpenIntervall intervall = poi.getOpenIntervalls().get(0);
						if (intervall.getToDate().after(maxDate)) {
							maxDate = intervall.getToDate();
						}
					}
				}
			}
			
			Calendar c = Calendar.getInstance();
			c.setTime(today);

			
			// c keeps the current time of day, so each ns.date carries that clock time. For
			// example, with maxDate three and a half days ahead, the loop runs for now, now+1,
			// now+2 and now+3, giving four days.
			while (maxDate.after(c.getTime())) {
				ScheduleDay ns = new ScheduleDay();
				ns.date = c.getTime();
				
				for (ExtraPOI poi : specialPois) {
					// isOpenOnDay gets both the weekday and the exact instant, so date-range
					// checks happen inside ExtraPOI; child events are skipped here even when they
					// match.
					if (poi.isOpenOnDay(c.get(Calendar.DAY_OF_WEEK), c.getTimeInMillis()) && poi.getParentEvent() == 0) {
						ns.pois.add(poi);
					}
				}
				
				Collections.sort(ns.pois, new SchedulePoiComparator());
				
				if (ns.pois.size() > 0) {
					cachedSchedule.add(ns);
				}
				
				c.add(Calendar.DAY_OF_YEAR, 1);
			}
			
			return cachedSchedule;
		} else {
			return cachedSchedule;
		}
	}
	
	/**
	 * Returns the stored review id for the POI, or 0 when there is no row.
	 */
	public int getReviewDbId(int poiId) {
		Cursor c = getDatabase().query("PoiReviews", new String[]{"dbId"}, "id = ?", new String[]{String.valueOf(poiId)}, null, null, null);
		int ret = 0;
		if (c.moveToNext()) {
			ret = c.getInt(0);
		}
		c.close();
		return ret;
	}

	/**
	 * Insert-or-update keyed on the POI id; a 0 from getReviewDbId is read as no row yet, so the
	 * first save inserts and later saves overwrite dbId.
	 */
	public void saveReview(int poiId, int dbId) {
		if (this.getReviewDbId(poiId) == 0) {
			ContentValues v = new ContentValues();
			v.put("id", poiId);
			v.put("dbId", dbId);
			getDatabase().insert("PoiReviews", null, v);
		} else {
			ContentValues v = new ContentValues();
			v.put("dbId", dbId);
			getDatabase().update("PoiReviews", v, "id = ?", new String[]{String.valueOf(poiId)});
		}
	}
	

    
	/**
	 * Owning application; it supplies every service this class looks up, and it is the Context for
	 * alarms and resources.
	 */
	private GuideAtHandApplication application;
	
    /**
     * Initializes the instance.
     * @param application   the application in which this instance lives and acts, must not be {@code null}.
     */
    public PoiManager(GuideAtHandApplication application) {
        this.application = application;
        PreferenceService ps = application.getService(PreferenceService.class);
        // The saved maps replace the empty defaults as they are; the casts assume
        // PreferenceService stored them as HashMap<Integer, Boolean>.
        if (ps.contains("POIFavorites")) {
            favoritePoiIds = (HashMap<Integer, Boolean>)ps.get("POIFavorites");
        }

        if (ps.contains("MomentFavorites")) {
        	favoriteMomentIds = (HashMap<Integer, Boolean>)ps.get("MomentFavorites");
        }
        
        // Reminders are restored here so that isReminderSet and cancelReminder work before any
        // load call.
        loadReminders();
    }
    
    /**
     * Returns the first picture of the POI, or the scaled icon of its main category if it has no picture.
     */
    public static BitmapImage getPoiBitmap(ExtraPOI poi, int width, int height) {
        BitmapImage result;
        try {
            try {
                // Content files are named "<id>.gh" and located through MapResourceCache. A first
                // picture is decoded at full size, while a picture from the list is scaled to
                // width x height.
                if (poi.getFirstPicture() != null) {
                    String path = MapResourceCache.findContentFile(poi.getFirstPicture() + ".gh");
                    try (FileInputStream in = new FileInputStream(path)) {
                        return new BitmapImage(BitmapFactory.decodeStream(in));
                    }
                }
                if (poi.getPictures().size() > 0) {
                    POIPicture picture = poi.getPictures().get(0);
                    String path = MapResourceCache.findContentFile(picture.getId() + ".gh");
                    try (FileInputStream in = new FileInputStream(path)) {
                        return new BitmapImage(BitmapDecoder.scale(BitmapFactory.decodeStream(in), width, height));
                    }
                }
            } catch (Exception e) {
                Log.e(PoiManager.class.getName(), "Cannot get poi bitmap!", e);
            }
            BitmapImage icon = GuideAtHandApplication.getInstance().getSettings().getCategoryIcon(poi.getMainCategory());
            // Scales the icon so its height matches the request: a 64-pixel icon with height 32
            // gives a factor of 0.5, and width is ignored. If the icon lookup fails, the outer
            // catch returns null.
            result = icon.scale(height * 1.0F / icon.getHeight());
        } catch (Exception e) {
            Log.e(PoiManager.class.getName(), "Cannot get poi bitmap! poi: " + poi.getId());
            result = null;
        }
        return result;
    }
    
    /**
     * Opens pois.db from the content directory read-write on first call and keeps it open; every
     * statistics and review method goes through here.
     */
    private SQLiteDatabase getDatabase() {
    	if (database != null) {
    		return database;
    	} else {
    		database = SQLiteDatabase.openDatabase(MapResourceCache.findContentFile("pois.db"), null, SQLiteDatabase.OPEN_READWRITE);
    		return database;
    	}
    }
    
    /**
     * Clears the loaded-file markers and location stamps so that the next load* and view calls
     * redo their work. The extra POI list, categories and favourites are kept until they are
     * reloaded.
     */
    public void reset() {
    	categoriesFileName = null;
    	extraPoisFile = null;
    	lastLocation = null;
    	lastGroupLocation = null;
    	lastScheduleLocation = null;
    	cachedSchedule = null;
    	loadedPoiFile = null;
    	poiById.clear();
    }
    
    
    /**
     * Reads the counter row for this POI and day. If there is none, it inserts an empty row, so
     * that the following saveStatistics update has a row to change, and returns zeroed counters.
     */
    private PoiStats getStatistics(int poiId, Date d) {
    	// The day key is DateUtils.format(d); the increment methods pass the same Date object to
    	// both the read and the write, so both hit the same row.
    	Cursor c = getDatabase().query("PoiStatistics", null, "id = ? and date = ?", new String[]{String.valueOf(poiId), DateUtils.format(d)}, null, null, null);
    	PoiStats ps = null;
    	if (c.moveToNext()) {
    		ps = new PoiStats();
    		ps.quickView = c.getInt(2);
    		ps.detailView = c.getInt(3);
    		ps.openEmail = c.getInt(4);
    		ps.openWeb = c.getInt(5);
    		ps.openPhone = c.getInt(6);
    	}
    	c.close();
    	if (ps == null) {
    		ContentValues cv = new ContentValues();
    		cv.put("id", poiId);
    		cv.put("date", DateUtils.format(d));
    		getDatabase().insert("PoiStatistics", null, cv);
    		ps = new PoiStats();
    	}	
    	
    	return ps;
    }
    
    /**
     * Each increment is a read-modify-write over two statements with no transaction; the counter
     * is one higher after the call.
     */
    public void incrementQuickView(int poiId) {
    	Date d = new Date();
    	PoiStats ps = getStatistics(poiId, d);
    	ps.quickView += 1;
    	saveStatistics(poiId, d, ps);
    }
    
    public void incrementDetailView(int poiId) {
    	Date d = new Date();
    	PoiStats ps = getStatistics(poiId, d);
    	ps.detailView += 1;
    	saveStatistics(poiId, d, ps);
    }
    
    public void incrementOpenEmail(int poiId) {
    	Date d = new Date();
    	PoiStats ps = getStatistics(poiId, d);
    	ps.openEmail += 1;
    	saveStatistics(poiId, d, ps);
    } 
    

    public void incrementOpenWeb(int poiId) {
    	Date d = new Date();
    	PoiStats ps = getStatistics(poiId, d);
    	ps.openWeb += 1;
    	saveStatistics(poiId, d, ps);
    } 
    

    public void incrementOpenPhone(int poiId) {
    	Date d = new Date();
    	PoiStats ps = getStatistics(poiId, d);
    	ps.openPhone += 1;
    	saveStatistics(poiId, d, ps);
    } 

    
    /**
     * Writes all five counters back to the row for this POI and day; if no row matches, update
     * changes nothing.
     */
    private void saveStatistics(int poiId, Date d, PoiStats ps) {
    	ContentValues cv = new ContentValues();
    	cv.put("quickView", ps.quickView);
		cv.put("detailView", ps.detailView);
		cv.put("openEmail", ps.openEmail);
		cv.put("openWeb", ps.openWeb);
		cv.put("openPhone", ps.openPhone);
		getDatabase().update("PoiStatistics", cv, "id = ? and date = ?", new String[]{String.valueOf(poiId), DateUtils.format(d)});
	}
    
    /**
     * Deletes every row of every day, for example after a successful export.
     */
    public void clearStatistics() {
    	getDatabase().delete("PoiStatistics", null, null);
    }
    
    
    /**
     * The change lives only in memory until dispose saves the map; clearing lastLocation makes
     * filter 0 and 3 results reflect it.
     */
    public void setCategoryEnabled(int categoryId, boolean enabled) {
        try {
            categoryEnabled.put(categoryId, enabled);
        } catch (Exception ex) {
            logger.error("Cannot set category enabled!", ex);
        }
        lastLocation = null;
    }
    
    /**
     * The whole favourites map is re-saved on each change, and the POI list cache is invalidated.
     */
    public void removeMomentFavorite(Moment moment) {
        favoriteMomentIds.remove(moment.getId());
        application.getService(PreferenceService.class).put("MomentFavorites", favoriteMomentIds);
        lastLocation = null;
    }
    
    public void addMomentFavorite(Moment moment) {
        favoriteMomentIds.put(moment.getId(), true);
        application.getService(PreferenceService.class).put("MomentFavorites", favoriteMomentIds);
        lastLocation = null;
    }
    
    public void removeExtraPoiFavorite(ExtraPOI poi) {
        favoritePoiIds.remove(poi.getId());
        application.getService(PreferenceService.class).put("POIFavorites", favoritePoiIds);
        lastLocation = null;
    }
    
    /**
     * Besides the preference, also takes category 5, the Favourites node, out of the extra POI's
     * main categories so that category filtering stops finding it.
     */
    public void removePoiFavorite(POI poi) {
        favoritePoiIds.remove(poi.getId());
        application.getService(PreferenceService.class).put("POIFavorites", favoritePoiIds);
        lastLocation = null;
        ExtraPOI extraPoi = getPoiById(poi.getId());
        if (extraPoi != null && extraPoi.getMainCategories().contains(5)) {
            // Removal uses an Integer object so that List.remove drops the value 5; remove(5) with
            // an int would drop the element at index 5.
            extraPoi.getMainCategories().remove(new Integer(5));
        }
    }
    
    /**
     * Mirrors removePoiFavorite: records the favourite and adds category 5 to the matching extra
     * POI once, without duplicates.
     */
    public void addPoiFavorite(POI poi) {
        favoritePoiIds.put(poi.getId(), true);
        application.getService(PreferenceService.class).put("POIFavorites", favoritePoiIds);
        lastLocation = null;
        ExtraPOI extraPoi = getPoiById(poi.getId());
        if (extraPoi != null && !extraPoi.getMainCategories().contains(5)) {
            extraPoi.getMainCategories().add(5);
        }
    }
    
	/**
	 * Loads the extra POIs (with the moments and the walk POIs) and the POIs of the tour files.
	 */
	public void load() {
		// loadExtraPois also calls loadCategories at its end, so the categories are ready before
		// the tour POI files are read.
		loadExtraPois();
		loadPoiFiles();
	}

	/**
	 * Reads every matching POI file in the content directory, then in each walk subdirectory,
	 * merging them into poiById with clear=false. A file that fails is logged and the rest are
	 * still read.
	 */
	public void loadPoiFiles() {
		// load root pois
		File dir = new File(MapResourceCache.getContentDir());
		File[] files = dir.listFiles(new PoiFileFilter());
		for (File f : files) {
			try {
				loadPoisFromFile(f, false, "pois");
			} catch (Exception e) {
				logger.error("Cannot load poi file: " + f, e);
			}
		}

		File[] rootFiles = new File(MapResourceCache.walksDir).listFiles();
		for (File rf : rootFiles) {
			files = rf.listFiles(new PoiFileFilter());
			for (File f : files) {
				try {
					loadPoisFromFile(f, false, "pois");
				} catch (Exception e) {
					logger.error("Cannot load poi file: " + f, e);
				}
			}
		}
	}
	
	/**
	 * Looks up only the tour POIs from loadPoisFromFile, not the extra POI list; returns null when
	 * the id is absent.
	 */
	public POI getPoi(int id) {
		return poiById.get(id);
	}
	
    @Override
	public void dispose() {
        application.getService(PreferenceService.class).put("poiCategoryEnabledMap", categoryEnabled);
	}
	
	/**
	 * Replaces the in-memory list with the saved one when present; otherwise the current list
	 * stays.
	 */
	public void loadReminders() {
		PreferenceService ps = application.getService(PreferenceService.class);
        if (ps.contains("Reminders")) {
        	reminderPoiIds = (ArrayList<Integer>)ps.get("Reminders");
        }
    }

    /**
     * A filter change clears the location stamp. The list is otherwise reused while the location
     * is unchanged, so callers share one mutable list. A filter code outside 0-3 yields an empty
     * list, which is still sorted and cached.
     */
    public final List<ExtraPOI> getPoisForFilter(int filter) {
    	if (filter != currentFilter) {
    		lastLocation = null;
    		currentFilter = filter;
    	}
    	Location location = this.application.getService(LocationProvider.class).getLocation();
    	if (location.equals(lastLocation)) {
    		return cachedPoiList;
    	} else {
    		cachedPoiList = new ArrayList<ExtraPOI>();
    		if (extraPois != null) {
    			
    			if (currentFilter == 1) {
    				if (selectedCategoryIds.contains(5)) {
    					// Favourites
        				for (ExtraPOI poi: extraPois) {
        					// Filter 1 keeps non-hidden POIs in any selected category, including
        					// category 5 favourites, which is how the Favourites node lists them.
        					if (isInSelectedCategory(poi) && !poi.isHidden()) {
        						cachedPoiList.add(poi);
        					}
        				}	
    				} else {
    					for (ExtraPOI poi: extraPois) {
        					if (isInSelectedCategory(poi) && !poi.isHidden()) {
        						cachedPoiList.add(poi);
        					}
        				}	
    				}
    				
    			}    			
    			
    			if (currentFilter == 0) {
    				// visible
    				for (ExtraPOI poi: extraPois) {
    					// Filter 0 tests only the first main category; a category with no enabled
    					// entry counts as off.
    					if (isCategoryEnabled(poi.getMainCategory()) && !poi.isHidden()) {
    						cachedPoiList.add(poi);
    					}
    				}    				
    			}
    			
    			if (currentFilter == 3) {
    				// recommended
    				for (ExtraPOI poi: extraPois) {
    					// Filter 3 drops a POI only when its category is off and its priority is 3
    					// or more. For example, priority 2 in a disabled category stays, while
    					// priority 3 in the same category is dropped.
    					if (!isCategoryEnabled(poi.getMainCategory()) && poi.getPriority() >= 3) {
    						continue;
    					}
    					if (poi.isHidden()) {
    						continue;
    					}
    					cachedPoiList.add(poi);
    				}  		    				
    			}
    			
    			if (currentFilter == 2) {
    				for (ExtraPOI poi: extraPois) {    					
    					if (!poi.isHidden()) {
    						// Filter 2 keeps every non-hidden POI that isEvent rejects, whatever
    						// its category switch.
    						if (!isEvent(poi)) {
    							cachedPoiList.add(poi);
    						}
    					}
    				}   
    				
    			}
    		}
			long ux = MercatorMath.lonToPixelX(location.getLongitude(), 18);
			long uy = MercatorMath.latToPixelY(location.getLatitude(), 18);
			
    		// Sorted by tile distance from the user at zoom 18, the same measure groupByPlace
    		// uses.
    		Collections.sort(this.cachedPoiList, new PoiDistanceComparator(ux, uy));
    		lastLocation = location;
    		return cachedPoiList;
    	}    	
    }
    
    /**
     * A missing id makes get return null, and unboxing it throws; the catch turns that into false
     * and logs the id.
     */
    public boolean isCategoryEnabled(int categoryId) {
        try {
            return categoryEnabled.get(categoryId);
        } catch (Exception e) {
            Log.e(getClass().getName(), "isCategoryEnabled id:" + categoryId);
            return false;
        }
    }
    
    public boolean isMainEventCategory(int categoryId) {
    	return mainEventCategories.containsKey(categoryId);
    }
    
    public boolean isMomentFavorite(int id) {
        return favoriteMomentIds.containsKey(id);
    }
    
    public boolean isPoiFavorite(POI poi) {
        return favoritePoiIds.containsKey(poi.getId());
    }
    
    /**
     * Main category 1 marks the moments appended in loadExtraPois; their ids are checked against
     * the separate moment favourites map.
     */
    public boolean isPoiFavorite(ExtraPOI poi) {
    	if (poi.getMainCategory() == 1) {
    		return isMomentFavorite(poi.getId());
    	} else {
    		return favoritePoiIds.containsKey(poi.getId());
    	}
    }
    
    public boolean isReminderSet(POI poi) {
    	return reminderPoiIds.contains(poi.getId());
    }
    
    /**
     * Also true for a code shared by several POIs, which getUnlockPoiId reports as 0.
     */
    public boolean hasUnlockCode(String unlockCode) {
    	return unlockCodeToPoiId.containsKey(unlockCode);
    }
    
    /**
     * Returns 0 both for an unknown code and for a code used by more than one POI.
     */
    public int getUnlockPoiId(String unlockCode) {
    	if (unlockCodeToPoiId.containsKey(unlockCode)) {
    		return unlockCodeToPoiId.get(unlockCode);
    	} else {
    		return 0;
    	}
    }

    /**
     * Loads the category tree for the current language and returns at once if that file is already
     * loaded. Order matters: fixed nodes are built first and always enabled, then file categories
     * are parsed. Categories with a saved state keep it, new ones are on only when the file marks
     * them "default". PoiNode.ROOT_ID, ALL_ID and eventsNode are static fields set from flags in
     * the file.
     */
    public void loadCategories() {
        PreferenceService prefService = application.getService(PreferenceService.class);
        try {
            LanguageService ls = application.getService(LanguageService.class);
            String fileName = "categories_" + ls.getLanguage() + ".gh";
            if (fileName.equals(categoriesFileName)) {
            	return;
            }
            categories = new ArrayList<PoiNode>();
            categoryEnabled = new HashMap<Integer, Boolean>();
            // Enabled states saved by dispose replace the fresh map, before the fixed
            // nodes below are forced on.
            if (prefService.contains("poiCategoryEnabledMap")) {
                categoryEnabled = (HashMap<Integer, Boolean>)prefService.get("poiCategoryEnabledMap");
            }

            PoiNode fixedNode;
            List<PoiNode> def = new ArrayList<PoiNode>();
	        // favorites
            fixedNode = new PoiNode(this);
            // Id 5 is the Favourites category that the favourite methods add to and remove from
            // POIs' main categories.
            fixedNode.setId(5);
            fixedNode.setPictureId(5);
            fixedNode.setName(ls.translate("Favourites"));
            def.add(fixedNode);
            categoryEnabled.put(fixedNode.getId(), true);
            categories.add(fixedNode);
             
            // recommended
            if (!"102".equals(MapResourceCache.regionId)) {
                fixedNode = new PoiNode(this);
    	        fixedNode.setId(3);
    	        fixedNode.setPictureId(3);
    	        fixedNode.setName(ls.translate("RecomendedPoi"));
    	        def.add(fixedNode);
                categoryEnabled.put(fixedNode.getId(), true);
                categories.add(fixedNode);
        	}

            // events
        	PoiNode events = new PoiNode(this);
	        // Starts with the current ALL_ID; if the file has a main_event_category, the loop
	        // below moves this node to that id and name.
	        events.setId(PoiNode.ALL_ID);
	        events.setPictureId(2);
	        events.setName("Esem\u00e9nyek");	        
	        // The events node is not added to the categories list. getCategory returns it only
	        // through PoiNode.eventsNode, which is set below.
	        def.add(events);
            // Enabled under the id it has now, before any renumbering by the file's main event
            // category.
            categoryEnabled.put(events.getId(), true);
            
            // The file is read from the content directory; a missing file throws and lands in the
            // catch, leaving categoriesFileName unchanged so the next call retries.
            String categoriesData = StreamUtils.readToString(new FileInputStream(MapResourceCache.findContentFile(fileName)));
            JSONObject jo = new JSONObject(categoriesData);
            
            JSONArray categoryList = jo.getJSONArray("categories");
            
            Map<Integer, Boolean> parentIds = new HashMap<Integer, Boolean>();
            
            for (int i=0;i<categoryList.length();i++) {
                jo = categoryList.getJSONObject(i);
                PoiNode category = new PoiNode(this);
                category.setId(jo.getInt("id"));
                category.setPictureId(jo.getInt("picture_id"));
                category.setName(jo.getString("name"));
                // Categories without "parent_category" get parent 0, which collectCategoryTree
                // treats as a top-level id.
                int parentId = jo.optInt("parent_category", 0);
                category.setParentId(parentId);
                // Only categories without a saved or fixed state get a default here; "default"
                // ones are switched on below through setActive.
                if (!categoryEnabled.containsKey(category.getId())) {	                	
                	if (jo.has("default")) {
                		def.add(category);
                	} else {
                		categoryEnabled.put(category.getId(), false);
                	}
                }
                category.setHideFromTimeline(jo.optInt("hide_from_timeline", 0) > 0);
                category.setShowFavoriteButton(jo.optInt("show_favorite_button", 0) > 0);
                category.setOrdered(jo.optInt("ordered", 0) > 0);
                category.setGroupTitle(jo.optString("group"));
                
                JSONArray poiArray = jo.optJSONArray("pois");
                // The null check lets categories without a "pois" array skip the loop; a
                // non-integer entry becomes 0 through optInt.
                for (int j=0;poiArray != null && j<poiArray.length();j++) {
                    int poiId = poiArray.optInt(j);
                    category.getChildIds().add(poiId); 
                }
                
                if (jo.optInt("sight_category", 0) > 0) {
                	// ROOT_ID is static, so the sight category id is shared with every reader,
                	// including walk POIs and the region "102" removal below.
                	PoiNode.ROOT_ID = jo.getInt("id");
                }
                
                if (jo.optInt("event_category", 0) > 0) {
                	// The main event category becomes the events node and is kept out of the list;
                	// other event categories are listed and also recorded as main event
                	// categories.
                	if (jo.optInt("main_event_category", 0) > 0) {
                		PoiNode.ALL_ID = jo.getInt("id");
                		events.setId(category.getId());
                		events.setName(category.getName());
                		PoiNode.eventsNode = events;
                	} else {
                		mainEventCategories.put(category.getId(), category);
                		categories.add(category);
                	}
                	
                } else {
                	categories.add(category);
                }
                
                // Collects ids that some category names as its parent, so propagation is enabled
                // only on nodes that have children.
                if (category.getParentId() > 0) {
                	parentIds.put(category.getParentId(), true);
                }
            }
            
            if ("102".equals(MapResourceCache.regionId)) {
            	// the sight category is not listed here
            	PoiNode toRemove = null;
            	for (PoiNode pn : categories) {
            		if (pn.getId() == PoiNode.ROOT_ID) {
            			toRemove = pn;
            		}
            	}
            	if (toRemove != null) {
            		categories.remove(toRemove);
            	}
            }
            
            for (PoiNode node : categories) {
            	if (parentIds.containsKey(node.getId())) {
            		node.enablePropagation();
            	}
            }
            
            // Covers the fixed nodes and the new "default" categories; categories with a saved
            // state are left as saved.
            for (PoiNode node : def) {
            	node.setActive(true);
            }
            // The sights switch reads its state from PoiVisibility, which a saved state must reach too.
            PoiVisibility.rootCategoryEnabled = isCategoryEnabled(PoiNode.ROOT_ID);
            
            // Stored only after every step succeeded, so a failed load is retried on the next
            // call.
            categoriesFileName = fileName;
        } catch (Exception e) {
            logger.error("Cannot load POI categories!", e);
        }
    }
    
    
    /**
     * Linear scan of the combined list; the first match in list order wins, so a file POI shadows
     * a moment or walk POI with the same id. When nothing matches it logs a warning and returns
     * null.
     */
    public final ExtraPOI getPoiById(int id) {
        for (ExtraPOI poi: extraPois) {
            if (poi.getId() == id) {
                return poi;
            }
        }
        Log.w(getClass().getCanonicalName(), "getExtraPOIById cannot find POI: " + id);
        return null;
    }
	
    public PoiNode getCategory(int id) {
        // The events node is not in the categories list, so ALL_ID is served from
        // PoiNode.eventsNode, which is null until a main event category has been loaded.
        if (id == PoiNode.ALL_ID) {
            return PoiNode.eventsNode;
        }
        for (PoiNode pn: categories) {
            if (pn.getId() == id) {
                return pn;
            }
        }
        return null;
    }
    
    /**
     * A view of the map values, so it changes when loadPoisFromFile adds or replaces entries.
     */
    public Collection<POI> getAllPois() {
    	return poiById.values();
    }
    
    /**
     * Returns the internal list itself; changes by the caller affect this manager.
     */
    public List<PoiNode> getCategories() {
    	return categories;
    }
    
    /**
     * Returns the next opening date and day for an event with opening settings.
     */
    public NextOpening getNextOpening(ExtraPOI event) {
        Date now = new Date();
        NextOpening res = null;
        if (event.getOpenIntervalls().size() > 0) {
            // Skips intervals that have already ended. Counting starts at the later of fromDate
            // and now, and steps up to seven days until a weekday has an OpenDay; the earliest
            // such day over all intervals wins. For example, if it is Wednesday and an interval
            // opens only on Fridays, the result is two days later. The time of day comes from now
            // or fromDate, not from the opening hours.
            for (OpenIntervall interval : event.getOpenIntervalls()) {
                if (interval.getToDate() == null || interval.getToDate().after(now)) {
                    Calendar cal = Calendar.getInstance();
                    if (interval.getFromDate().after(now)) {
                        cal.setTime(interval.getFromDate());
                    } else {
                        cal.setTime(now);
                    }

                    for (int i=0; i<7; i++) {
                        OpenDay day = interval.getDowMap().get(cal.get(Calendar.DAY_OF_WEEK));

                        if (day != null) {

                            Date nextDate = cal.getTime();

                            if (res == null || nextDate.before(res.date)) {
                                if (res == null) {
                                    res = new NextOpening();
                                }
                                res.date = cal.getTime();
                                res.day = day;
                            }

                            break;
                        }

                        cal.add(Calendar.DAY_OF_YEAR, 1);
                    }
                }
            }
        }
        
        return res;
    }
    
    /**
     * Only for POIs without a reminder. The id is saved even when no next opening is found, and
     * then no alarm is set and null is returned. The alarm fires at the next opening date through
     * NotifyReceiver.
     */
    public NextOpening addReminder(ExtraPOI poi) {
        NextOpening no = null;
        
        if (!reminderPoiIds.contains(poi.getId())) {
        
            reminderPoiIds.add(poi.getId());
            
            PreferenceService ps = application.getService(PreferenceService.class);
            ps.put("Reminders", reminderPoiIds);
            
            no = getNextOpening(poi);
            if (no != null) {
                Intent intent = new Intent(this.application, NotifyReceiver.class);
                intent.setAction("hu.miraria.guideathand.alarm");
                // The "RemainderText" translation has %1 replaced by the POI title.
                String notifyText = GuideAtHandApplication.getInstance().getService(LanguageService.class).translate("RemainderText").replace("%1", poi.getTitle());
                intent.putExtra("message", notifyText);
                intent.putExtra("title", this.application.getResources().getString(R.string.app_name));
                intent.putExtra("poiId", poi.getId());
                // The POI id is the request code, so each POI has its own PendingIntent and a
                // later call for the same POI replaces its extras.
                PendingIntent sender = PendingIntent.getBroadcast(this.application, poi.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager am = (AlarmManager)this.application.getSystemService(Context.ALARM_SERVICE);
                am.set(AlarmManager.RTC_WAKEUP, no.date.getTime(), sender);
            }
        }
        
        return no;
    }
    
    public void removeReminder(POI poi) {
        cancelReminder(poi.getId());
    }
    
    /**
     * Rebuilds a PendingIntent with the same component, action and request code so that
     * AlarmManager can match and cancel the alarm; extras are not part of intent matching.
     */
    public void cancelReminder(int poiId) {
    	reminderPoiIds.remove(new Integer(poiId));
    	PreferenceService ps = application.getService(PreferenceService.class);
        ps.put("Reminders", reminderPoiIds);
    	
        Intent intent = new Intent(this.application, NotifyReceiver.class);
        intent.setAction("hu.miraria.guideathand.alarm");
        PendingIntent sender = PendingIntent.getBroadcast(this.application, poiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)this.application.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Top-level events whose first main category is ALL_ID, sorted by EventPoiComparator; a new
     * list is built on each call.
     */
    public List<ExtraPOI> getEventPois() {
        List<ExtraPOI> ret = new ArrayList<ExtraPOI>();
        for (ExtraPOI poi : extraPois) {
            if (poi.getParentEvent() == 0 && poi.getMainCategory() == PoiNode.ALL_ID) {
                ret.add(poi);
            }
        }
        Collections.sort(ret, new EventPoiComparator());
        return ret;
    }

    /**
     * Only favourites whose first main category is a listed event category; favourites in other
     * categories are not returned.
     */
    public List<ExtraPOI> getFavoritePois() {
        List<ExtraPOI> ret = new ArrayList<ExtraPOI>();
        for (ExtraPOI poi : extraPois) {
            if (isMainEventCategory(poi.getMainCategory()) && isPoiFavorite(poi)) {
                ret.add(poi);
            }
        }
        Collections.sort(ret, new FavoritePoiComparator());
        return ret;
    }

    public List<POI> getReminderPois() {
        List<POI> res = new ArrayList<POI>();
        for (Integer id: reminderPoiIds) {
        	// An id with no matching extra POI adds null to the result, so callers get one entry
        	// per stored reminder.
        	res.add(getPoiById(id));
        }
        return res;
    }


    public void loadPoisFromFile(File poiFile, boolean clear, String mainNodeName) throws IOException, InvalidAlgorithmParameterException,
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
    IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Drops the first 8 characters of the name and takes the text before the next "_" as the
        // tour id, so "abcdefgh123_en.gh" gives "123". Names without such a "_" throw.
        String fileName = poiFile.getName().substring(8);
        String key = fileName.substring(0, fileName.indexOf("_"));
        // Only a repeat of the same path is skipped; loading a different file in between makes the
        // earlier file be parsed again.
        if (!poiFile.getAbsolutePath().equals(loadedPoiFile)) {
			if (clear || poiById == null) {
				poiById = new HashMap<Integer, POI>();
			}
			
			JSONObject jo = new JSONObject(StreamUtils.readToString(new FileInputStream(poiFile)));
			// mainNodeName picks the array to read; "foretastes" entries get zero coordinates and
			// are marked as foretastes.
			JSONArray poisEntries = jo.getJSONArray(mainNodeName);
			for (int i=0;i<poisEntries.length();i++) {
	            jo = poisEntries.getJSONObject(i);
	            
	            POI poi = new POI();
	            
	            poi.setTourId(key);
	            poi.setId(jo.getInt("id"));
	            
	            double lat = jo.optDouble("latitude", 0.0);
	            double lng = jo.optDouble("longitude", 0.0);
	            
	            if ("foretastes".equals(mainNodeName)) {
	            	lat = 0.0;
	            	lng = 0.0;
	            	poi.markForetaste();
	            }
	            
	            poi.setCoordinate(new GAHGeoPoint(lat, lng));
	            poi.setSoundFileId(jo.optInt("sound file", 0));
	            poi.setTitle(jo.getString("title"));
	            poi.setDescription(jo.getString("description"));
	            poi.setPriority(jo.optInt("priority", 0));
	            poi.setRadius(jo.optInt("radius", 0));
	            poi.setHiddenStatus(jo.optInt("hidden status", 0));
	            poi.setHiddenTitle(jo.optInt("title hidden", 0) == 1);
	            poi.setHtmlFile(jo.optString("html file", null));
	            
	            // "id", "title", "description" and "pictures" are required; a missing one throws
	            // and stops the file, but entries already put into poiById stay.
	            JSONArray pictures = jo.getJSONArray("pictures");
	            for (int j=0;j<pictures.length();j++) {
	                JSONObject pictureElem = pictures.getJSONObject(j);
	                POIPicture picture = new POIPicture(pictureElem.getInt("id"), pictureElem.getString("caption"), pictureElem.optString("video", null));
	                poi.getPictures().add(picture);
	            }
	            
	            if (jo.has("extra voices")) {
	            	JSONArray voices = jo.getJSONArray("extra voices");
	            	for (int v=0;v<voices.length();v++) {
	            		JSONObject voiceElem = voices.getJSONObject(v);
	            		POIVoice voice = new POIVoice();
	            		voice.setId(voiceElem.getInt("id"));
	            		voice.setCaption(voiceElem.getString("caption"));
	            		poi.getExtraVoices().add(voice);
	            	}
	            }
	            
	            this.poiById.put(jo.getInt("id"), poi);
	        }
			loadedPoiFile = poiFile.getAbsolutePath();
	        
		}
    }

	/**
	 * Streams the language's extra POI file and rebuilds the POI list and its side maps, then
	 * appends moments and walk POIs and finally loads categories. A POI that fails to parse is
	 * logged and skipped, and the rest of the file is still read.
	 */
	public void loadExtraPois() {
		LanguageService ls = application.getService(LanguageService.class);
        try {
            File extraPoisFile = new File(ls.getFilePath("extra_pois"));
            if (!extraPoisFile.exists()) {
            	return;
            }
         
            // Both early returns leave the method entirely, so moments, walk POIs and categories
            // are not re-added or reloaded when the file is missing or unchanged.
            if (extraPoisFile.getAbsolutePath().equals(this.extraPoisFile)) {
                return;
            }
            Map<Integer, ExtraPOI> data = new HashMap<Integer, ExtraPOI>();
            extraPois = new ArrayList<ExtraPOI>();
            poisByMapLayer = new HashMap<String, List<ExtraPOI>>();
            mainCategoryCounts = new HashMap<Integer, Integer>();
            
            unlockCodeToPoiId = new HashMap<String, Integer>();
            
            // Codes the user has entered; a POI with an unlock code is loaded only if its code is
            // here.
            Map<String, Boolean> unlockCodes = (Map<String, Boolean>)GuideAtHandApplication.getInstance().getService(PreferenceService.class).getOrDefault("unlock_codes", new HashMap<String, Boolean>());
            
            JsonReader jr = new JsonReader(new InputStreamReader(new FileInputStream(extraPoisFile), "UTF-8"));
            
            jr.beginObject();
            while (jr.hasNext()) {
            	// only the "extra_pois" arrays of the top level object are read
            	if (!"extra_pois".equals(jr.nextName())) {
            		jr.skipValue();
            		continue;
            	}
            	jr.beginArray();
            	
            	while (jr.hasNext()) {
	            	// Streams.parse reads one array element at a time, so the whole file is never
	            	// held as a single JSON tree.
	            	JsonWrapper jw = new JsonWrapper(Streams.parse(jr).getAsJsonObject());
	            	
	            	try {
		            	String unlockCode = jw.optString("unlockCode", null);
		            	
		            	if (unlockCode != null) {
		            		// The code is mapped even when the POI stays locked, so a typed code
		            		// can be looked up; a second POI with the same code sets the value to
		            		// 0.
		            		if (!unlockCodeToPoiId.containsKey(unlockCode)) {
		            			unlockCodeToPoiId.put(unlockCode, jw.getInt("id"));
		            		} else {
		            			unlockCodeToPoiId.put(unlockCode, 0);
		            		}
	            			if (!unlockCodes.containsKey(unlockCode)) {
	            				continue;
	            			}
		            	}
		            	
		            	ExtraPOI ep = new ExtraPOI();
		            	
		            	// Latitude, longitude, id, title, description and priority are required; a
		            	// missing one throws and skips this POI.
		            	double lat = jw.getDouble("latitude");
	                    double lng = jw.getDouble("longitude");
						
		            	ep.setId(jw.getInt("id"));
		            	ep.setHiddenStatus(jw.optInt("hidden status", 0));
		            	ep.setHiddenTitle(jw.optInt("title hidden", 0) == 1);
		            	ep.setCoordinate(new GAHGeoPoint(lat, lng));
		            	ep.setTitle(jw.getString("title"));
		            	ep.setDescription(jw.getString("description"));
		            	ep.setPriority(jw.getInt("priority"));
		            	
		            	ep.setCategory(jw.optString("category", ""));
		            	ep.setOpenText(jw.optString("openText", null));
		            	ep.setFirstPicture(jw.optString("first picture", null));
		            	ep.setAngleOffset(jw.optInt("kw_panorama", -1));
		            	
		            	ep.setTimelineScale((float)jw.optDouble("timeline_scale"));
		            	
		            	// Interior map data is kept when either map id is positive; the layer
		            	// index is filled only when layer_map_id is positive.
		            	if (jw.optInt("map_id", 0) > 0 || jw.optInt("layer_map_id", 0) > 0) {
			        		Map<String, Integer> mapSettings = new HashMap<String, Integer>();
			        		mapSettings.put("map_id", jw.optInt("map_id", 0));
			        		mapSettings.put("layer_id", jw.optInt("layer_id", 0));
			        		mapSettings.put("layer_map_id", jw.optInt("layer_map_id", 0));
			        		mapSettings.put("x", jw.optInt("x", 0));
			        		mapSettings.put("y", jw.optInt("y", 0));
			        		mapSettings.put("scanX", jw.optInt("scanX", 0));
			        		mapSettings.put("scanY", jw.optInt("scanY", 0));
			        		ep.setInteriorMapData(mapSettings);
			        		
			        		if (mapSettings.get("layer_map_id") > 0) {		        		
				        		String layerId = mapSettings.get("layer_map_id") + "#" + mapSettings.get("layer_id");
				        		List<ExtraPOI> layerPois = poisByMapLayer.get(layerId);
				        		if (layerPois == null) {
				        			layerPois = new ArrayList<ExtraPOI>();
				        			poisByMapLayer.put(layerId, layerPois);
				        		}
				        		layerPois.add(ep);
			        		}
		        		}
		            	
		            	// "main_categories" is required. Each id is counted in mainCategoryCounts,
		            	// and a POI listing the same id twice counts twice.
		            	JsonArrayWrapper mainCategoryIds = jw.getArray("main_categories");
		            	for (int i=0;i<mainCategoryIds.length();i++) {
		            		int mainCategoryId = mainCategoryIds.getInt(i);
		            		ep.getMainCategories().add(mainCategoryId);
		            		if (!mainCategoryCounts.containsKey(mainCategoryId)) {
		            			mainCategoryCounts.put(mainCategoryId, 0);
		            		}
		            		mainCategoryCounts.put(mainCategoryId, mainCategoryCounts.get(mainCategoryId) + 1);
		            	}
		            	
		            	// Priority 1 or 2 adds the Recommended category 3 after the listed ones,
		            	// without counting it.
		            	if (ep.getPriority() == 1 || ep.getPriority() == 2) {
		            		ep.getMainCategories().add(3);
		            	}
		            	
		            	// The first listed category becomes the main one. With an empty list, 3 is
		            	// first for priority 1 or 2; otherwise get(0) throws and the POI is
		            	// skipped.
		            	ep.setMainCategory(ep.getMainCategories().get(0));
		            	
		            	
		                JsonArrayWrapper voicesArray = jw.optArray("extra voices");
		            	if (voicesArray != null) {
			                for (int v=0;v<voicesArray.length();v++) {
			                	JsonWrapper voiceElem = voicesArray.getObject(v);
			                	POIVoice voice = new POIVoice(voiceElem.getInt("id"), voiceElem.getString("caption"));
			                	ep.getExtraVoices().add(voice);
			                }
		            	}
		            	
		            	// The first extra voice doubles as the POI's sound file.
		            	if (ep.getExtraVoices().size() > 0) {
		            		ep.setSoundFileId(ep.getExtraVoices().get(0).getId());
		            	}
		                
		            	JsonArrayWrapper relatedPoiIds = jw.optArray("pois");
		                if (relatedPoiIds != null) {
		                	for (int i=0;i<relatedPoiIds.length();i++) {	                			
	                			ep.getPois().add(relatedPoiIds.getInt(i));
		                	}	                       	
		                }
		                
		                JsonArrayWrapper poiPictures = jw.optArray("pictures");
		                if (poiPictures != null) {
		                	for (int i=0;i<poiPictures.length();i++) {
		                		JsonWrapper pictureElem = poiPictures.getObject(i);
		                		POIPicture picture = new POIPicture(pictureElem.getInt("id"), pictureElem.getString("caption"), pictureElem.optString("video", null));
		                		ep.getPictures().add(picture);
		                	}	                      
		                }
		                
		                ep.setAddress(jw.optString("address", ""));
		            	ep.setPhone1(jw.optString("phone1", ""));
		            	ep.setPhone2(jw.optString("phone2", ""));
		            	ep.setMobile(jw.optString("mobile", ""));
		            	ep.setFax(jw.optString("fax", ""));
		            	ep.setEmail(jw.optString("email", ""));
		            	ep.setWeb(jw.optString("web", ""));
		            	ep.setHtml(jw.optString("htmlPage", ""));
		            	ep.setHtmlFile(jw.optString("html file", null));
		            	
		            	ep.setParentEvent(jw.optInt("parent_event", 0));
		            	
		            	// Extra POIs default to a radius of 100, while tour POIs from
		            	// loadPoisFromFile default to 0.
		            	ep.setRadius(jw.optInt("radius", 100));
		            	
		            	// Opening data has its own try, so bad "open" data is logged and the POI
		            	// is kept with whatever intervals were parsed before the error.
		            	try {            	
			            	JsonArrayWrapper openIntervalls = jw.optArray("open");
			                if (openIntervalls != null) {	        	
			    	            for (int i=0; i<openIntervalls.length(); i++) {
			    	            	JsonWrapper intervallElem = openIntervalls.getObject(i);
			    	            	OpenIntervall intervall = new OpenIntervall();
			    	            	ep.getOpenIntervalls().add(intervall);
			    	            	
			    	            	String f = intervallElem.getString("from");
			    	            	String t = intervallElem.getString("to");
			    	                // Dates are "YYYY-MM-DD" or "MM-DD"; months are stored minus
			    	                // one to match Calendar, so month 1 becomes 0. Without a year,
			    	                // no year is set.
			    	                String[] fromArr = f.split("-");
			    	                String[] toArr = t.split("-");
			    	                
			    	                if (fromArr.length > 2) {
			    	                	intervall.setFromYear(Integer.parseInt(fromArr[0]));
			        	            	intervall.setFromMonth(Integer.parseInt(fromArr[1]) - 1);
			        	            	intervall.setFromDay(Integer.parseInt(fromArr[2]));
			        	            } else {
			        	            	intervall.setFromMonth(Integer.parseInt(fromArr[0]) - 1);
			        	            	intervall.setFromDay(Integer.parseInt(fromArr[1]));
			        	            }
			    	                
			    	                // An unparsable "to" makes the interval end on its start day.
			    	                try {
				    	                if (toArr.length > 2) {
				    	                	intervall.setToYear(Integer.parseInt(toArr[0]));
				        	            	intervall.setToMonth(Integer.parseInt(toArr[1]) - 1);
				        	            	intervall.setToDay(Integer.parseInt(toArr[2]));
				        	            } else {
				        	            	intervall.setToMonth(Integer.parseInt(toArr[0]) - 1);
				        	            	intervall.setToDay(Integer.parseInt(toArr[1]));
				        	            }
			    	                } catch (Exception e) {
			    	                	Log.i("parse pois", "invalid to, using from");
		    	                		intervall.setToYear(intervall.getFromYear());
		    	                		intervall.setToMonth(intervall.getFromMonth());
		    	                		intervall.setToDay(intervall.getFromDay());
			    	                }
			    	            	
			        	            JsonArrayWrapper opendayList = intervallElem.getArray("opendays");
			        	            for (int od = 0; od < opendayList.length(); od++) {
			        	            	JsonWrapper opendayElem = opendayList.getObject(od);		    			
			        	                JsonArrayWrapper dayList = opendayElem.getArray("days");
			        	                JsonArrayWrapper openCloseList = opendayElem.getArray("open-close");
			        	                
			        	                // An empty "days" list means every weekday; an unknown day
			        	                // string gives day number 0.
			        	                if (dayList.length() == 0) {
			        	                	dayList.put("MONDAY");
			        	                	dayList.put("TUESDAY");
			        	                	dayList.put("WEDNESDAY");
			        	                	dayList.put("THURSDAY");
			        	                	dayList.put("FRIDAY");
			        	                	dayList.put("SATURDAY");
			        	                	dayList.put("SUNDAY");
			        	                }
			        	                
			        	                for (int d = 0; d < dayList.length(); d++) {
			        	                    String dayStr = dayList.getString(d);
			        	                    int day = 0;
			        	                    if ("MONDAY".equals(dayStr)) {
			        	                        day = Calendar.MONDAY;
			        	                    }
			        	                    if ("TUESDAY".equals(dayStr)) {
			        	                        day = Calendar.TUESDAY;
			        	                    }
			        	                    if ("WEDNESDAY".equals(dayStr)) {
			        	                        day = Calendar.WEDNESDAY;
			        	                    }
			        	                    if ("THURSDAY".equals(dayStr)) {
			        	                        day = Calendar.THURSDAY;
			        	                    }
			        	                    if ("FRIDAY".equals(dayStr)) {
			        	                        day = Calendar.FRIDAY;
			        	                    }
			        	                    if ("SATURDAY".equals(dayStr)) {
			        	                        day = Calendar.SATURDAY;
			        	                    }
			        	                    if ("SUNDAY".equals(dayStr)) {
			        	                        day = Calendar.SUNDAY;
			        	                    }
			        	                    
			        	                    OpenDay openDay = new OpenDay();
			        	                    intervall.getOpenDays().add(openDay);
			        	                    openDay.setDayNum(day);
			
			        	                    // nyitasi-zaras
			
			        	                    for (int o = 0; o < openCloseList.length(); o++) {
			        	                    	JsonWrapper openCloseElem = openCloseList.getObject(o);
			        	                    	
			        		    	            OpenDayIntervall dayIntervall = new OpenDayIntervall();
			        		    	            openDay.getDayIntervalls().add(dayIntervall);
			        		    	            
			        	                        String[] openArr = openCloseElem.getString("open").split(":");
			        	                        String[] closeArr = openCloseElem.getString("close").split(":");
			        	                        dayIntervall.setFromHour(Integer.parseInt(openArr[0]));
			        	                        dayIntervall.setFromMinute(Integer.parseInt(openArr[1]));
			        	                        dayIntervall.setToHour(Integer.parseInt(closeArr[0]));
			        	                        dayIntervall.setToMinute(Integer.parseInt(closeArr[1]));
			        	                        // A close time of "00:00" becomes 24:00, so an
			        	                        // evening opening such as 18:00-00:00 runs to the
			        	                        // end of the day instead of ending before it starts.
			        	                        if (dayIntervall.getToHour() == 0 && dayIntervall.getToMinute() == 0) {
			        	                            dayIntervall.setToHour(24);
			        	                        }
			        	                        
			        	                    }
			        	                }
			        	            }
			    	            }
			                }
		            	} catch (Exception e) {
		            		Log.w(getClass().getName(), "Cannot parse open for POI: " + jw.toString(), e);
		            	}
		            	
		            	// Reached only when the required fields parsed, so the list and the id map
		            	// hold the same fully built POIs.
		            	this.extraPois.add(ep);
		            	
		                // Id map used below to attach child events; a repeated id keeps the later
		                // POI here while both stay in the list.
		                data.put(ep.getId(), ep);
		                
	            	} catch (Exception e) {
	            		Log.e(getClass().getName(), "Cannot load POI: " + jw.toString(), e);
	            	}
	            	
	            }
            	jr.endArray();
            }
            jr.endObject();
            
            this.extraPoisFile = extraPoisFile.getAbsolutePath();
            this.lastLocation = null;
            
            // Attaches each child event to its parent's child list; a parent id missing from the
            // file throws inside the try and is logged.
            for (ExtraPOI extraPoi : this.extraPois) {
            	if (extraPoi.getParentEvent() > 0) {
            		try {
            			data.get(extraPoi.getParentEvent()).getChildEvents().add(extraPoi);
            		} catch (Exception e) {
            			Log.e("extra_pois", "cannot add children: " + extraPoi.getId(), e);
            		}
            	}
            }
            
            // Makes relations two-way: if A lists B in "pois", B gains A. groupByPlace relies
            // on this, because it groups by related ids.
            for (ExtraPOI extraPoi : this.extraPois) {
                for (Integer parentId: extraPoi.getPois()) {
                    try {
                        // A related id that is not an extra POI returns null, and the resulting
                        // exception is logged and skipped.
                        ExtraPOI parent = getPoiById(parentId);
                        if (!parent.getPois().contains(extraPoi.getId())) {
                            parent.getPois().add(extraPoi.getId());
                        }
                    } catch (Exception ex) {
                        Log.e("extra_pois", "Cannot assign " + extraPoi.getId() + " to " + parentId);
                    }
                }
            }
            
        } catch (Exception e) {
            logger.error("Cannot load extra POIs!", e);
        }
        
        
        // load moments as pois
        MomentStore momentStore = application.getService(MomentStore.class);
        // Moments get main category 1, which isPoiFavorite uses to check moment favourites, and no
        // entry in their main category list.
        for (Moment moment: momentStore.getMoments()) {
            ExtraPOI ep = new ExtraPOI();
            ep.setId(moment.getId());
            ep.setCoordinate(moment.getCoordinate());
            ep.setDescription(moment.getDescription());
            
            ep.setCategory(ls.translate("Moments"));
            ep.setMainCategory(1);
            ep.setTitle(moment.getTitle());
            
            this.extraPois.add(ep);
        }
        
        
        // Walk POIs are read only from files ending in the current language + ".gh". The done map
        // keeps the first copy of an id seen across walks. Each copy becomes a sight-category POI
        // counted under ROOT_ID.
        try {
        	Map<Integer, Boolean> done = new HashMap<Integer, Boolean>();
        	for (File walkDir : new File(MapResourceCache.walksDir).listFiles()) {
        		for (File walkPoiFile: walkDir.listFiles(new PoiFileFilter())) {
        			if (!walkPoiFile.getAbsolutePath().endsWith(ls.getLanguage() + ".gh")) {
            			continue;
            		}
        			int tourId;
        			try {
        				// The tour id is the second "_"-separated part of the file name; a name
        				// that does not fit gives 0.
        				tourId = Integer.parseInt(walkPoiFile.getName().split("_")[1]);
        			} catch (Exception e) {
        				e.printStackTrace();
        				tourId = 0;
        			}
        			JSONObject jo = new JSONObject(StreamUtils.readToString(new FileInputStream(walkPoiFile)));
        			JSONArray pois = jo.getJSONArray("pois");
        			for (int i=0;i<pois.length();i++) {
        				JSONObject poi = pois.getJSONObject(i);
        				if (done.containsKey(poi.getInt("id"))) {
        					continue;
        				}
        				ExtraPOI ep = new ExtraPOI();

	                	double lat = poi.getDouble("latitude");
	                    double lng = poi.getDouble("longitude");
	                    ep.setCoordinate(new GAHGeoPoint(lat, lng));
	                    ep.setWalkId(tourId);
	                	ep.setTitle(poi.getString("title"));
	                	ep.setDescription(poi.getString("description"));
	                	ep.setPriority(poi.getInt("priority"));
	                	ep.setMainCategory(PoiNode.ROOT_ID);
	                	
	                	ep.getMainCategories().add(PoiNode.ROOT_ID);
	                	
	                	ep.setCategory(ls.translate("InterestingSight"));
	                	
	                	ep.setId(poi.getInt("id"));
	                	
	                	ep.setHiddenStatus(poi.optInt("hidden status", 0));
	                	ep.setHiddenTitle(poi.optInt("title hidden", 0) == 1);
	                	
	                	ep.setAngleOffset(poi.optInt("kw_panorama", -1));
	                	
	                	JSONArray pictures = poi.optJSONArray("pictures");
	                	if (pictures != null) {
			                for (int j=0;j<pictures.length();j++) {
			                    JSONObject pictureElem = pictures.getJSONObject(j);
			                    POIPicture picture = new POIPicture(pictureElem.getInt("id"), pictureElem.getString("caption"), pictureElem.optString("video", null));
			                    ep.getPictures().add(picture);
			                }
	                	}
	                	
		            	done.put(poi.getInt("id"), true);
	                	             
        				this.extraPois.add(ep);
        				
        				if(!this.mainCategoryCounts.containsKey(PoiNode.ROOT_ID)) {
        					this.mainCategoryCounts.put(PoiNode.ROOT_ID, 0);
        				}
        				int c = this.mainCategoryCounts.get(PoiNode.ROOT_ID);
        				this.mainCategoryCounts.put(PoiNode.ROOT_ID, c + 1);
        			}
        		}
        	}
        	// favorites after extra pois
        	for (ExtraPOI ep : this.extraPois) {
	              // Favourites, including favourite moments, gain category 5 here so that the
	              // category filter for Favourites finds them.
	              if (this.isPoiFavorite(ep) && !ep.getMainCategories().contains(5)) {
	                  ep.getMainCategories().add(5);
	              }
	        }
        } catch (Exception e) {
        	logger.error("Cannot load standard pois as extra pois!", e);
        }    
        
        
        // Runs after the POIs exist; it reloads only when the language's category file name
        // differs from the one already loaded.
        loadCategories();
	}
}
