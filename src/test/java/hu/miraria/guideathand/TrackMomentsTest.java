/*
 * Drives the app's explore map, moment editor and track page under Robolectric and checks what
 * lands in the MomentService database, MomentStore and PoiManager. GPS positions go through the
 * shadow LocationManager with timestamps from a static clock that each call to fix() moves on by
 * ten seconds. A camera capture is played by writing a small JPEG to the URI the editor puts in
 * its capture intent and returning RESULT_OK. MediaScanner is registered under the MediaStore
 * authority so calls there get a file URI back. Each test calls firstStart() first, and enables
 * the GPS provider before any recording.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.map_module.GAHMapActivity;
import hu.miraria.guideathand.moments_module.CreatePoiActivity;
import hu.miraria.guideathand.moments_module.MomentStore;
import hu.miraria.guideathand.moments_module.model.Moment;
import hu.miraria.guideathand.poi_module.POIViewActivity;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.track_module.MomentService;
import hu.miraria.guideathand.track_module.TrackActivity;
import hu.miraria.guideathand.track_module.TrackPackActivity;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Track recording and moments: GPS fixes of a track recorded from the map's explore mode, moments with a photo and text that
 * show as POIs and open in the editor again.
 */
public class TrackMomentsTest extends MenuTestBase {

    /** The device's media scanner as far as a camera intent asks it: the file's URI back. */
    public static class MediaScanner extends android.content.ContentProvider {
        /**
         * Every CRUD method is a no-op returning null, 0 or true; only call() gives an answer.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The method name and extras are ignored: the reply holds only EXTRA_STREAM, a file
            // URI built from the path passed as arg.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }
    }

    /**
     * Set once when the class loads and shared by every test in the JVM, so timestamps keep rising
     * across tests rather than restarting.
     */
    static long time = System.currentTimeMillis();

    /** A GPS fix ten seconds after the one before. */
    static void fix(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // The compound assignment both moves the shared clock and stamps this location, so the
        // first call is 10 s past class load, the next 20 s, and so on.
        here.setTime(time += 10000);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Idling the main looper 10 s moves Robolectric's clock and runs main-thread work due
        // meanwhile, so the elapsed-realtime stamp read next is 10 s later too.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        // Runs the listener callbacks that simulateLocation posted, so the caller can assert on
        // their effect straight away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Binds trackId as the only parameter, so the SQL must hold exactly one "?". Reads column 0 of
     * the first row, which a COUNT(*) query always yields.
     */
    static int count(MomentService service, String sql, int trackId) {
        Cursor c = service.getDatabase().rawQuery(sql, new String[]{String.valueOf(trackId)});
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** A moment made in the editor: a photo from the camera (when given) and a title. */
    CreatePoiActivity moment(String title, boolean photo) throws Exception {
        // Each call launches a fresh editor from an empty intent, independent of any editor the
        // map already started.
        CreatePoiActivity editor = driver.launch(CreatePoiActivity.class, new Intent());
        if (photo) {
            editor.findViewById(R.create_poi.photo_button).performClick();
            Intent camera = nextStarted();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The capture target must lie under the settings' momentsDir, where moment pictures
            // are kept.
            assertTrue(target.getPath().startsWith(GuideAtHandApplication.getInstance().getSettings().momentsDir));
            try (FileOutputStream out = new FileOutputStream(target.getPath())) {
                // Writes a real 40x30 JPEG at quality 80 to the target before the result arrives,
                // so the editor finds an image file there.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // The result carries null data, so the editor has to use the EXTRA_OUTPUT URI it chose
            // itself.
            shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        }
        ((EditText) editor.findViewById(R.create_poi.title)).setText(title);
        ((EditText) editor.findViewById(R.create_poi.description)).setText("Seen from the " + title);
        editor.findViewById(R.create_poi.save).performClick();
        // Saving closes the editor; the finished activity is returned to the caller.
        assertTrue(editor.isFinishing());
        return editor;
    }

    @Test
    public void aRecordedTrackKeepsItsFixesAndMomentsThatShowAsPois() throws Exception {
        firstStart();
        // Calls to the MediaStore authority from here on reach MediaScanner.call().
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Without an enabled GPS provider the simulated positions would not reach the recording.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MomentService service = GuideAtHandApplication.getInstance().getService(MomentService.class);
        GAHMapActivity map = driver.launch(GAHMapActivity.class, new Intent().putExtra("mode", "explore"));
        // The first click starts recording, so the track id is read only after it.
        map.findViewById(R.track_panel.track_image).performClick();
        int trackId = service.getCurrentTrackId();
        fix(47.4990, 19.0430);
        fix(47.4995, 19.0440);
        assertEquals(R.drawable.track_record_on, shadowOf(((android.widget.ImageView) map.findViewById(R.track_panel.track_image)).getDrawable()).getCreatedFromResId());
        // Click two pauses the recording, so the position sent next arrives while paused; click
        // three resumes it before the fourth position.
        map.findViewById(R.track_panel.track_image).performClick();
        fix(47.5000, 19.0450);
        map.findViewById(R.track_panel.track_image).performClick();
        fix(47.5005, 19.0460);

        // The camera button shows a tooltip first; only closing it starts the editor.
        map.findViewById(R.track_panel.camera_image).performClick();
        map.findViewById(R.tooltip.close_button).performClick();
        assertEquals(CreatePoiActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The first moment gets a photo, the second none; moments.get(0) and get(1) below rely on
        // that order.
        moment("bridge", true);
        moment("castle", false);
        // The track is stopped before counting, so all its points are stored.
        service.stopTrack();

        // Of four positions, the third came during the pause: three pause=0 rows are expected,
        // leaving out any point a Poi row references through trackPoint_id, and one pause=1 row.
        assertEquals(3, count(service, "SELECT COUNT(*) FROM TrackPoint WHERE track_id=? AND pause=0 AND id NOT IN (SELECT trackPoint_id FROM Poi)", trackId));
        assertEquals(1, count(service, "SELECT COUNT(*) FROM TrackPoint WHERE track_id=? AND pause=1", trackId));
        List<Moment> moments = GuideAtHandApplication.getInstance().getService(MomentStore.class).getMoments();
        assertEquals(2, moments.size());
        assertEquals(1, moments.get(0).getPictureNum());
        assertEquals(trackId, moments.get(1).getTrackId());

        PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
        // Moments become ExtraPOIs only after this load; the bridge is looked up under its moment
        // id and has main category 1.
        poiManager.loadExtraPois();
        ExtraPOI bridge = poiManager.getPoiById(moments.get(0).getId());
        assertEquals(1, bridge.getMainCategory());
        assertEquals("bridge", bridge.getTitle());

        // The first started activity serves as context; opening a moment's POI leads back to its
        // editor with the saved description.
        POIViewActivity.openPoi(bridge, driver.getStarted().get(0));
        CreatePoiActivity editor = driver.waitFor(CreatePoiActivity.class, 5000);
        assertEquals("Seen from the bridge", ((EditText) editor.findViewById(R.create_poi.description)).getText().toString());
    }

    /**
     * Down and up at the view centre 50 ms apart, in view-local coordinates: a short tap, not a
     * long press.
     */
    static void tapCentre(android.view.View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    @Test
    public void aMomentMadeOnTheExploreMapShowsAsItsMarkerThere() throws Exception {
        firstStart();
        // The position is set before the map is built; the intent has no "mode" extra.
        AppDriver.simulateLocation(47.5100, 19.0300);
        org.robolectric.android.controller.ActivityController<GAHMapActivity> shown =
                org.robolectric.Robolectric.buildActivity(GAHMapActivity.class, new Intent()).setup();
        GAHMapActivity map = shown.get();
        map.findViewById(R.track_panel.camera_image).performClick();
        map.findViewById(R.tooltip.close_button).performClick();
        assertEquals(CreatePoiActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The map is paused while the editor runs and resumed after, so on resume it shows the new
        // moment; the tap at the centre expects the moment's marker there.
        shown.pause();
        moment("view", false);
        shown.resume();
        tapCentre(map.findViewById(R.map.map_view));
        assertEquals("view", ((android.widget.TextView) map.findViewById(R.map.info)).getText().toString());
    }

    @Test
    public void theTrackPageRenamesUploadsAPackedZipAndThenSharesItsUrl() throws Exception {
        firstStart();
        org.robolectric.Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MomentService service = GuideAtHandApplication.getInstance().getService(MomentService.class);
        // Recording starts straight from the service here, with no map open.
        service.startTrack();
        int trackId = service.getCurrentTrackId();
        fix(47.4990, 19.0430);
        moment("bridge", true);
        fix(47.4995, 19.0440);
        moment("castle", false);
        service.stopTrack();

        Intent open = new Intent().putExtra("track_id", trackId);
        TrackActivity page = driver.launch(TrackActivity.class, open);
        // Two moments are listed; before any upload only the inactive share panel shows.
        assertEquals(2, ((android.widget.ListView) page.findViewById(R.track.moments_list)).getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.track.inactive_share_panel).getVisibility());
        page.findViewById(R.track.modify).performClick();
        ((EditText) page.findViewById(R.track.title_edit)).setText("Old town walk");
        page.findViewById(R.track.save_title).performClick();
        assertEquals("Old town walk", service.getTrack(trackId).getTitle());

        // The active network info is kept so it can be restored after the offline case.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the upload button shows the "offline" alert instead of packing.
        shadowOf(network).setActiveNetworkInfo(null);
        page.findViewById(R.track.upload).performClick();
        assertEquals("Cannot connect to the internet.", shadowOf(alert("offline")).getMessage().toString());
        shadowOf(network).setActiveNetworkInfo(online);

        page.findViewById(R.track.upload).performClick();
        TrackPackActivity pack = driver.waitFor(TrackPackActivity.class, 5000);
        // Up to 200 rounds: each advances looper time 100 ms for main-thread callbacks and sleeps
        // 20 ms of real time for background work, stopping once the pack screen finishes.
        for (int i = 0; i < 200 && !pack.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A finished upload leaves the track's URL on the track row.
        String url = service.getTrack(trackId).getUrl();
        assertTrue(url, url.startsWith("http://moments.travelapp.example/tracks/"));

        java.io.File zip = new java.io.File(GuideAtHandApplication.getInstance().getSettings().momentsDir, "fetched.zip");
        // The packed zip is downloaded back from the track's URL; track.db is copied out to
        // fetched.db while entry names are collected.
        GuideAtHandApplication.getInstance().getService(hu.miraria.guideathand.download_module.service.DownloadService.class).downloadToFile(url, zip, null);
        java.util.Set<String> names = new java.util.HashSet<String>();
        java.io.File db = new java.io.File(zip.getParent(), "fetched.db");
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zip))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
                if (e.getName().equals("track.db")) {
                    java.nio.file.Files.copy(in, db.toPath());
                }
            }
        }
        // Two entries in all: the first moment's picture, checked by name, and track.db, which the
        // database open below needs.
        assertEquals(2, names.size());
        assertTrue(names.contains(service.getPictures(
                GuideAtHandApplication.getInstance().getService(MomentStore.class).getMoments().get(0).getId()).get(0)));
        android.database.sqlite.SQLiteDatabase packed = android.database.sqlite.SQLiteDatabase.openDatabase(db.getPath(), null, 0);
        // Three scalar subqueries in one row: four points, two POIs, and the title given on the
        // page.
        Cursor c = packed.rawQuery("SELECT (SELECT COUNT(*) FROM TrackPoint), (SELECT COUNT(*) FROM Poi), (SELECT title FROM TrackContext)", null);
        c.moveToNext();
        assertEquals(4, c.getInt(0));
        assertEquals(2, c.getInt(1));
        assertEquals("Old town walk", c.getString(2));
        c.close();
        packed.close();

        // Relaunching with the same intent shows the share panel and hides the inactive one, now
        // that the track has a URL.
        page = driver.launch(TrackActivity.class, open);
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.share_panel.panel).getVisibility());
        assertEquals(android.view.View.GONE, page.findViewById(R.track.inactive_share_panel).getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aStoppedTrackShowsOnTheMapAndIsPickedThereForItsPage() throws Exception {
        firstStart();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MomentService service = GuideAtHandApplication.getInstance().getService(MomentService.class);
        service.startTrack();
        int trackId = service.getCurrentTrackId();
        // At the first two fixes a 1x1 box of zoom-18 pixels is empty in float: the bounds still grow from the first.
        fix(47.5040, 19.0530);
        // The centre of the three positions' bounds: (47.5040+47.4960)/2 = 47.5000 and
        // (19.0530+19.0370)/2 = 19.0450, which the map centre must match within 2e-3.
        fix(47.5000, 19.0451);
        fix(47.4960, 19.0370);

        // The track page's "View on map": the map centred on the track, its line through the centre.
        driver.launch(TrackActivity.class, new Intent().putExtra("track_id", trackId)).findViewById(R.track.show_track).performClick();
        GAHMapActivity map = driver.waitFor(GAHMapActivity.class, 5000);
        hu.miraria.guideathand.map_module.mapview.GAHMapView view = (hu.miraria.guideathand.map_module.mapview.GAHMapView) map.findViewById(R.map.map_view);
        assertEquals(47.5000, view.getMapCenter().getLatitude(), 2e-3);
        assertEquals(19.0450, view.getMapCenter().getLongitude(), 2e-3);
        // NATIVE graphics mode makes draw() produce real pixels for the colour checks.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        int line = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        int beside = bitmap.getPixel(view.getWidth() / 2 + 30, view.getHeight() / 2 - 30);
        // The centre pixel lies on the track line, where blue beats green by more than 40; 30 px
        // right and up the ground is greener than blue.
        assertTrue(Integer.toHexString(line), android.graphics.Color.blue(line) > android.graphics.Color.green(line) + 40);
        assertTrue(Integer.toHexString(beside), android.graphics.Color.blue(beside) < android.graphics.Color.green(beside));

        // A long press on the track button stops the recording; the dialog's OK offers the tracks.
        assertTrue(map.findViewById(R.track_panel.track_image).performLongClick());
        assertTrue(!service.isRecording());
        assertEquals(1, count(service, "SELECT COUNT(*) FROM Track WHERE id=? AND endDate IS NOT NULL", trackId));
        alert("stopped").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's OK so the stopped track is selectable before the
        // tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tap at the centre hits the track line and opens the track selector with the track's
        // title; its page button opens TrackActivity for that id.
        tapCentre(view);
        assertEquals(service.getTrack(trackId).getTitle(), ((android.widget.TextView) map.findViewById(R.track_select.title)).getText().toString());
        map.findViewById(R.track_select.page).performClick();
        assertEquals(trackId, driver.waitFor(TrackActivity.class, 5000).getIntent().getIntExtra("track_id", 0));
    }
}
