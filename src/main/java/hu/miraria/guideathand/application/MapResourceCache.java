/*
 * Loads and holds the drawing resources a map view uses: fixed icons and markers decoded from app
 * resources, preset paints, and per-category POI bitmaps read lazily from content files.
 * Constructing it creates the storage folders, stores display density and screen size in static
 * fields, and decodes every fixed bitmap up front. Content files are resolved through
 * findContentFile, which searches the current content folder, then the active tour folder, then
 * the walk folders. The per-category getters build file names from PoiManager category names, pass
 * them through that search, and memoize results by category id.
 */
package hu.miraria.guideathand.application;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Environment;
import android.util.Log;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.graphics.BitmapImage;
import hu.miraria.guideathand.graphics.BitmapImageLoader;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.tour_module.TourManager;
import hu.miraria.guideathand.utils.BitmapDecoder;
import hu.miraria.guideathand.utils.BitmapRecycler;
import hu.miraria.guideathand.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class MapResourceCache {
    /**
     * Every data path below is built from this root when the class initializes, so the storage
     * location stays fixed for the rest of the process.
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String appDataDir = externalStorageDir + "/GuideAtHand_Budapest";
    public static final String appDataDirWithSlash = appDataDir + "/";
    public static final byte[] secretBytes = "SECRET_KEY_HERE".getBytes();
    public static int maxZoomLevel = 17;

    public static final Pattern sightWithCategoryPattern = Pattern.compile("^http://[w\\.]*travelapp\\.example/[a-z]+/sight/([0-9]+)$");
    /**
     * Uses the same host rule as the pattern above, but without the lowercase segment; group 1 is
     * the sight id.
     */
    public static final Pattern sightUrlPattern = Pattern.compile("^http://[w\\.]*travelapp\\.example/sight/([0-9]+)$");
    /**
     * Group 1 captures digits and spaces together, so a match yields a string like "12 34" rather
     * than a single number.
     */
    public static final Pattern unlockUrlPattern = Pattern.compile("^http://[w\\.]*travelapp\\.example/unlock/([0-9 ]+)$");

    public static String regionId = "39";
    /**
     * mapsDir and walksDir have no trailing slash, so callers add "/" themselves. contentDir ends
     * with one, and bare name concatenation such as contentDir + name relies on it.
     */
    public static String mapsDir = appDataDirWithSlash + "maps";
    public static String walksDir = appDataDirWithSlash + "walks";
    public static String contentDir = appDataDirWithSlash + "content/";

    /**
     * Starts equal to contentDir, but setContentDir can repoint it. findContentFile searches this
     * folder first, while its final fallback still uses contentDir.
     */
    private static String currentContentDir = appDataDirWithSlash + "content/";

    public final String tourDataName = "tourdata";
    public final String extraPoisKey = "extra_pois";

    public static final String persistentStoreDir = appDataDir + "/persistent_store";

    /**
     * Overwritten by the constructor with the real display density; 1.0 holds only until then.
     */
    public static float displayDensity = 1.0f;

    /**
     * Both stay 0 until a constructor copies the display metrics in.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public final String tempDir = appDataDir + "/temp";

    public final String momentsDir = appDataDir + "/moments";
    public final String updateUrl = "http://download.travelapp.example/get_updates.php?version=7&world=main&device=android";
    public final String byBaseUrl = "http://by.travelapp.example/";
    public final String momentsMusicUrl = "http://moments.travelapp.example/musics_";
    public final String reviewUrl = "http://travelapp.example/get_poi_review";
    public final String statisticsUrl = "http://travelapp.example/statistics";
    public final String writeReviewUrlFormat = "http://travelapp.example/write_review.html?id=%d&lang=%s&rowid=%d&scheme=%s";
    public final int batchSize = 100;
    public final int dataVersion = 2012031701;
    public final int timeoutMillis = 120000;


    private GuideAtHandApplication application;
    private Logger log = new Logger(getClass().getName());

    public Map<String, String> settings = new HashMap<String, String>();

    // common icon bitmaps

    public BitmapImage poiIconOneBig, poiIconTwoBig, poiIconThreeBig;
    public BitmapImage poiIconOneBigInverse, poiIconTwoBigInverse, poiIconThreeBigInverse;

    public static BitmapImage videoPlayIcon;
    
    public Bitmap positionDirection;
    public BitmapImage lookAroundInactive, lookAroundActive;
    public BitmapImage tourStartIcon, tourEndIcon;
    public static BitmapImage noTileIcon;
    public BitmapImage poiInactiveIcon;

    public static BitmapImage recommendedIcon;

    public static BitmapImage eventsIcon;

    public Bitmap positionTarget;
    
    public BitmapImage momentIcon, momentIconInverse;
    public Bitmap createPhotoIcon;

    public BitmapImage favoriteOnIcon;
    public BitmapImage favoriteOffIcon;


    // area paints

    public Paint outlinePaint, areaPaint;
    public Paint errorOutlinePaint, errorAreaPaint;

    // cached colors

    public Paint navyPaint, blackPaint, greenPaint, purplePaint;

    // maps

    private Map<Integer, BitmapImage> commonPoiCache = new HashMap<Integer, BitmapImage>(),
            commonPoiInvertCache = new HashMap<Integer, BitmapImage>(), commonPoiClosedCache = new HashMap<Integer, BitmapImage>();
    private Map<Integer, BitmapImage> extraCache = new HashMap<Integer, BitmapImage>();
    /**
     * Maps category id to loaded icon. Only successful loads are stored, so an id whose load
     * failed is attempted again on the next call.
     */
    private Map<Integer, BitmapImage> categoryIconCache = new HashMap<Integer, BitmapImage>();
    private Map<Integer, BitmapImage> categoryBigIconCache = new HashMap<Integer, BitmapImage>();


    /**
     * Static icons such as noTileIcon stay null until this runs, and each later construction
     * replaces them. The folder creation comes first, so the content, maps and walks paths exist
     * before anything reads from them.
     */
    public MapResourceCache(Resources resources, GuideAtHandApplication application) {
        Log.i("settings", "external storage: " + externalStorageDir);

        this.application = application;

        new File(contentDir).mkdirs();
        new File(mapsDir).mkdirs();
        displayDensity = resources.getDisplayMetrics().density;

        new File(walksDir).mkdirs();

        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenHeight = resources.getDisplayMetrics().heightPixels;

        // The no-tile image is forced to 256x256, and the decoded source is released once a
        // scaled copy exists (a source already 256x256 comes back as it is).
        Bitmap tileBitmap = BitmapFactory.decodeResource(resources, R.drawable.notile);
        Bitmap tileScaledBitmap = Bitmap.createScaledBitmap(tileBitmap, 256, 256, true);
        if (tileScaledBitmap != tileBitmap) BitmapRecycler.recycle(tileBitmap);
        noTileIcon = new BitmapImage(tileScaledBitmap);

        // Static, so one copy is shared across instances and replaced whenever another cache is
        // constructed.
        recommendedIcon = BitmapImageLoader.loadIcon(resources, R.drawable.ajanlott);

        eventsIcon = BitmapImageLoader.loadIcon(resources, R.drawable.events);

        videoPlayIcon = BitmapImageLoader.loadIcon(resources,R.drawable.video_play);

        poiIconOneBig = BitmapImageLoader.loadIcon(resources,
                R.drawable.poi_icon_1_map_big);
        poiIconTwoBig = BitmapImageLoader.loadIcon(resources,
                R.drawable.poi_icon_2_map_big);
        poiIconThreeBig = BitmapImageLoader.loadIcon(resources,
                R.drawable.poi_icon_3_map_big);

        poiIconOneBigInverse = BitmapImageLoader.loadIcon(resources,
                R.drawable.poi_icon_1_map_big_inverse);
        poiIconTwoBigInverse = BitmapImageLoader.loadIcon(resources,
                R.drawable.poi_icon_2_map_big_inverse);
        poiIconThreeBigInverse = BitmapImageLoader.loadIcon(resources,
                R.drawable.poi_icon_3_map_big_inverse);

        // Kept as a raw Bitmap decoded at resource density, unlike the BitmapImage wrappers that
        // BitmapImageLoader builds.
        positionDirection = BitmapFactory.decodeResource(resources, R.drawable.map_position_direction);

        lookAroundInactive = BitmapImageLoader.loadMarker(resources,
                R.drawable.map_look_around_small_inactive);
        lookAroundActive = BitmapImageLoader.loadMarker(resources,
                R.drawable.map_look_around_small);

        tourStartIcon = BitmapImageLoader.loadMarker(resources, R.drawable.map_tour_start);
        tourEndIcon = BitmapImageLoader.loadMarker(resources, R.drawable.map_tour_end);

        poiInactiveIcon = BitmapImageLoader.loadIcon(resources,
                R.drawable.poi_icon_inactive);

        positionTarget = BitmapFactory.decodeResource(resources, R.drawable.map_position_target);

        momentIcon = BitmapImageLoader.loadMarker(resources, R.drawable.poi_icon_moment);
        momentIconInverse = BitmapImageLoader.loadMarker(resources, R.drawable.poi_icon_moment_inv);

        createPhotoIcon = BitmapDecoder.scaleBitmap(BitmapFactory.decodeResource(resources, R.drawable.create_poi_photo), true);

        favoriteOnIcon = BitmapImageLoader.loadIcon(resources,R.drawable.favorite_cat_on);
        favoriteOffIcon = BitmapImageLoader.loadIcon(resources,R.drawable.favorite_cat_off);

        outlinePaint = new Paint();
        // An alpha of 230 out of 255 makes the outline about 90% opaque. The area fill below uses
        // 38, about 15%, so map detail shows through the shaded region.
        outlinePaint.setColor(Color.argb(230, 93, 151, 172));
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(2f);
        outlinePaint.setAntiAlias(true);

        areaPaint = new Paint();
        areaPaint.setColor(Color.argb(38, 0, 173, 238));
        areaPaint.setStyle(Style.FILL);
        areaPaint.setAntiAlias(true);

        errorOutlinePaint = new Paint();
        // TODO: revise
        errorOutlinePaint.setColor(Color.argb(204, 191, 0, 0));
        errorOutlinePaint.setStyle(Style.STROKE);
        errorOutlinePaint.setStrokeWidth(2f);
        errorOutlinePaint.setAntiAlias(true);

        errorAreaPaint = new Paint();
        errorAreaPaint.setColor(Color.argb(76, 191, 0, 0));
        errorAreaPaint.setStyle(Style.FILL);
        errorAreaPaint.setAntiAlias(true);

        // color paints

        navyPaint = createStrokePaint(Color.argb(179, 0, 0, 102));
        blackPaint = createStrokePaint(Color.argb(165, 0, 0, 0));
        greenPaint = createStrokePaint(Color.argb(204, 0, 102, 0));
        purplePaint = createStrokePaint(Color.argb(165, 128, 0, 128));
    }

    /**
     * Returns the folder last passed to setContentDir, or the default content folder if it was
     * never called.
     */
    public static String getContentDir() {
        return currentContentDir;
    }

    // Looks in the current content folder, then the active tour folder, then every walk folder
    public static String findContentFile(String contentName) {
        // The current folder is checked first, so a file there wins over same-named copies in the
        // tour or walk folders.
        String filePath = currentContentDir + contentName;
        if (! new File(filePath).exists()){
            // The tour manager can come back null, as the check below allows; the tour step is
            // then skipped.
            TourManager tourManager = GuideAtHandApplication.getInstance().getServiceWOCheck(TourManager.class);
            if (tourManager != null &&tourManager.getTourDirectory() != null) {
                String tourDir = tourManager.getTourDirectory();
                if (new File(tourDir+"/"+contentName).exists())
                    return tourDir+"/"+contentName;
            }
            // listFiles returns null when walksDir is missing or unreadable, and its order is
            // unspecified. If two walk folders hold the same file, which one wins is not fixed.
            // Plain files in walksDir are tried as folders and just fail the exists test.
            File[] walkDirs = new File(walksDir).listFiles();
            if (walkDirs != null) {
                for (File dir : walkDirs) {
                    filePath = dir.getAbsolutePath() + "/" + contentName;
                    if (new File(filePath).exists())
                        return filePath;
                }
            }

            // If no copy exists anywhere, a path under the default content folder is still
            // returned. Callers must check existence themselves, as the category icon getters do;
            // a missing "x.gh" yields contentDir + "x.gh".
            return contentDir + contentName;
        } else
            return filePath;
    }
    /**
     * For example, "intro.html" is looked up as "screens/intro.html" through the same search
     * order.
     */
    public static String findScreenFile(String contentName) {        
        return findContentFile("screens/" + contentName);
    }

    /**
     * Creates the folder as well, so later writes into it have a parent.
     */
    public static void setContentDir(String dir) {
        currentContentDir = dir;
        new File(dir).mkdirs();
    }

    public static void createDirectory(String path){
        new File(path).mkdirs();
    }

    /**
     * Accepts any string that Color.parseColor takes, such as "#RRGGBB" or a named color. An
     * unparseable string throws IllegalArgumentException to the caller.
     */
    public static Paint createPaintFromColor(String color) {
        return createStrokePaint(Color.parseColor(color));
    }

    /**
     * Uses a 5 px stroke, wider than the 2 px of the area outlines set in the constructor.
     */
    private static Paint createStrokePaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(5f);
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        return paint;
    }
    /**
     * Builds "commonpoi_<name>.gh" from the category name, so a category named park loads
     * commonpoi_park.gh. Any exception, including an unknown category, a missing file or a decode
     * failure, is logged and returns null. Nothing is cached in that case, so the next call
     * retries the load.
     */
    public final BitmapImage getCommonPoiBitmap(int categoryId) {
        if (commonPoiCache.containsKey(categoryId)) {
            return commonPoiCache.get(categoryId);
        } else {
            try {
                PoiManager categoryManager = application.getService(PoiManager.class);
                BitmapImage bitmap = BitmapImageLoader.load(new FileInputStream(findContentFile("commonpoi_" + categoryManager.getCategory(categoryId).getName() + ".gh")));
                commonPoiCache.put(categoryId, bitmap);
                return bitmap;
            } catch (Exception e) {
                log.error("Cannot load common POI category: " + categoryId, e);
                return null;
            }
        }
    }

    /**
     * Works like getCommonPoiBitmap, with its own cache, but reads commonpoi_invert_<name>.gh.
     */
    public final BitmapImage getCommonPoiInvertBitmap(int categoryId) {
        if (commonPoiInvertCache.containsKey(categoryId)) {
            return commonPoiInvertCache.get(categoryId);
        } else {
            try {
                PoiManager categoryManager = application.getService(PoiManager.class);
                BitmapImage bitmap = BitmapImageLoader.load(new FileInputStream(findContentFile("commonpoi_invert_" + categoryManager.getCategory(categoryId).getName() + ".gh")));
                commonPoiInvertCache.put(categoryId, bitmap);
                return bitmap;
            } catch (Exception e) {
                log.error("Cannot load common POI category: " + categoryId, e);
                return null;
            }
        }
    }

    /**
     * The closed variant puts its suffix before the extension: for park it reads
     * commonpoi_park_closed.gh.
     */
    public final BitmapImage getCommonPoiClosedBitmap(int categoryId) {
        if (commonPoiClosedCache.containsKey(categoryId)) {
            return commonPoiClosedCache.get(categoryId);
        } else {
            try {
                PoiManager categoryManager = application.getService(PoiManager.class);
                BitmapImage bitmap = BitmapImageLoader.load(new FileInputStream(findContentFile("commonpoi_" + categoryManager.getCategory(categoryId).getName() + "_closed.gh")));
                commonPoiClosedCache.put(categoryId, bitmap);
                return bitmap;
            } catch (Exception e) {
                log.error("Cannot load common POI category: " + categoryId, e);
                return null;
            }
        }
    }

    public final BitmapImage getCategoryIcon(int categoryId) {
        if (categoryIconCache.containsKey(categoryId)) {
            return categoryIconCache.get(categoryId);
        } else {
            try {
                PoiManager categoryManager = application.getService(PoiManager.class);
                // Tries the @2x double-resolution file first.
                String iconPath = findContentFile("category_" + categoryManager.getCategory(categoryId).getName() + "@2x.gh");

                // try to read icon without scale
                if (!new File(iconPath).exists()) {
                    // The exists check above is needed because findContentFile returns a fallback
                    // path even when it found nothing. If this plain file is missing too,
                    // FileInputStream throws and the catch returns null.
                    iconPath = findContentFile("category_" + categoryManager.getCategory(categoryId).getName() + ".gh");
                }

                BitmapImage bitmap = BitmapImageLoader.load(new FileInputStream(iconPath));
                categoryIconCache.put(categoryId, bitmap);
                return bitmap;
            } catch (Exception e) {
                log.error("Cannot load common POI category icon: " + categoryId, e);
                return null;
            }
        }
    }

    public final BitmapImage getCategoryBigIcon(int categoryId) {
        if (categoryBigIconCache.containsKey(categoryId)) {
            return categoryBigIconCache.get(categoryId);
        } else {
            try {
                PoiManager categoryManager = application.getService(PoiManager.class);
                String iconPath = findContentFile("category_" + categoryManager.getCategory(categoryId).getName() + "_big@2x.gh");

                // try to read icon without scale
                if (!new File(iconPath).exists()) {
                    iconPath = findContentFile("category_" + categoryManager.getCategory(categoryId).getName() + "_big.gh");
                }
                BitmapImage bitmap = BitmapImageLoader.load(new FileInputStream(iconPath));
                categoryBigIconCache.put(categoryId, bitmap);
                return bitmap;
            } catch (Exception e) {
                log.error("Cannot load common POI category icon: " + categoryId, e);
                return null;
            }
        }
    }
}
