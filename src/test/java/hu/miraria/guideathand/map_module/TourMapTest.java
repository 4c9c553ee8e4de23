/*
 * Opens the first tour of the "tourdata" list on GAHMapActivity in three ways: with no mode
 * (preview), with mode "start" and with mode "navigate". Each test starts the stub server and does
 * a fresh install. It copies walk 1's files into the walks directory as a download would leave
 * them and sets a simulated position, all before the app's first start. openMap builds the Intent
 * and idles 600 ms of looper time so the map can lay out and centre. tearDown stops the server
 * after every test.
 */
package hu.miraria.guideathand.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand.AppDriver;
import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.map_module.mapview.MercatorMath;
import hu.miraria.guideathand.tour_module.TourDataService;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.Tour;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

/**
 * The downloaded sample walk 1 (unlicensed) on the map: the preview, the walk started and navigated
 * to as a licensed tour page would start them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourMapTest {
    private StandInServer server;
    /**
     * Screenshots from these tests are written under target/screens.
     */
    private final AppDriver driver = new AppDriver(new File("target/screens"));
    private MainActivity main;
    private Tour tour;

    @Before
    public void setUp() throws Exception {
        // The server is started before the fresh install and first start. tearDown stops it after
        // each test.
        server = AppDriver.startServer();
        AppDriver.freshInstall();
        // The walk as its download leaves it in walks/1.
        File walk = new File(MapResourceCache.walksDir + "/1");
        walk.mkdirs();
        // File.listFiles returns null when the directory is missing. Subdirectories are skipped,
        // so only plain files are copied.
        for (File file : new File("stubs/server/data/walks/1/files").listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(walk, file.getName()).toPath());
            }
        }
        // The position is set before the first start, so the app has it from launch.
        AppDriver.simulateLocation(47.4979, 19.0402);
        main = driver.firstStart(0);
        // The tour is read once per test and passed to every map as the "tour" extra.
        tour = GuideAtHandApplication.getInstance().getService(TourDataService.class).getTours("tourdata").get(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GAHMapActivity openMap(String mode) {
        Intent intent = new Intent(main, GAHMapActivity.class).putExtra("tour", tour);
        if (mode != null) {
            intent.putExtra("mode", mode);
        }
        if ("navigate".equals(mode)) {
            // Only navigate mode gets a "from" point, 47.5100, 19.0500, which becomes the map
            // centre.
            intent.putExtra("from", new GAHGeoPoint(47.5100, 19.0500));
        }
        GAHMapActivity map = driver.launch(GAHMapActivity.class, intent);
        idle(600);
        return map;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void previewDrawsTheWalksRoute() throws Exception {
        GAHMapActivity map = openMap(null);
        // The preview centres on latitude 47.4990, the latitude of the tour start that navigate
        // mode targets.
        assertEquals(47.4990, map.mapView.getMapCenter().getLatitude(), 1e-3);
        View view = map.findViewById(R.map.map_view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int route = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Counts pixels exactly equal to #8E24AA, the colour the route is drawn in. More
                // than 50 must be found.
                route += bitmap.getPixel(x, y) == Color.parseColor("#8E24AA") ? 1 : 0;
            }
        }
        assertTrue("route pixels " + route, route > 50);
        driver.screenshot(map.getWindow().getDecorView(), "GAHMapActivity_tour_preview");
    }

    @Test
    public void startedWalkVisitsAPointWhenThePositionReachesIt() throws Exception {
        GAHMapActivity map = openMap("start");
        // In start mode the sliding panel stays hidden until a point is reached.
        assertEquals(View.GONE, map.findViewById(R.sliding_panel.panel).getVisibility());
        // The new position lies within a few metres of the Chain Bridge point, 47.4990, 19.0436.
        // The 1100 ms idle lets the location update be handled.
        AppDriver.simulateLocation(47.49905, 19.04362);
        idle(1100);
        assertEquals(View.VISIBLE, map.findViewById(R.sliding_panel.panel).getVisibility());
        assertEquals("Chain Bridge", ((TextView) map.findViewById(R.poi_details.title)).getText().toString());
        // Tour 1 has no licence here: its POI's audio stays locked.
        assertEquals(View.GONE, map.findViewById(R.action_panel.play).getVisibility());
        // Besides the hidden play button, the player must not have started.
        assertFalse(GuideAtHandApplication.getInstance().getService(AudioPlayer.class).isActive());
        driver.screenshot(map.getWindow().getDecorView(), "GAHMapActivity_tour_start");
    }

    @Test
    public void navigateTargetsTheToursStart() throws Exception {
        GAHMapActivity map = openMap("navigate");
        // The map is centred on the "from" extra, not on the tour.
        assertEquals(47.5100, map.mapView.getMapCenter().getLatitude(), 1e-3);
        // The marker's private fields are read by reflection: its navigating flag and its target
        // in pixels.
        Object marker = ReflectionHelpers.getField(map, "positionMarker");
        assertTrue((Boolean) ReflectionHelpers.getField(marker, "navigating"));
        // The target must equal MercatorMath's pixel coordinates for the tour start at zoom 18,
        // compared as longs.
        assertEquals(MercatorMath.latToPixelY(47.4990, 18), (long) (Long) ReflectionHelpers.getField(marker, "targetY"));
        assertEquals(MercatorMath.lonToPixelX(19.0436, 18), (long) (Long) ReflectionHelpers.getField(marker, "targetX"));
    }
}
