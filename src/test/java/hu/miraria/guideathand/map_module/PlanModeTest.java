/*
 * Drives the map activity in plan mode under Robolectric and asserts on its prompt text, its
 * public route list and the planned tours stored after saving. Each test opens the map with the
 * mode extra "plan" or reaches it from the tour list, then gives a start and then a target, using
 * the POI picker (pick), a point returned in place of the picker (pickPoint) or a tap on the map
 * (tapPoint). The target raises a confirmation, and the positive answer starts planning. The alert
 * helper then waits for the ready dialog, which leads to the name dialog, and a name saves the
 * tour. Later steps in a test rely on the start and the target having been set, in that order.
 */
package hu.miraria.guideathand.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand.AppDriver;
import hu.miraria.guideathand.MainActivity;
import hu.miraria.guideathand.MenuTestBase;
import hu.miraria.guideathand.R;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.poi_module.PathFinderPoiList;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.tour_module.PlannedTourStore;
import hu.miraria.guideathand.tour_module.PlannedTourViewActivity;
import hu.miraria.guideathand.tour_module.TourListActivity;
import hu.miraria.guideathand.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand.tour_module.model.Tour;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plan mode on the sample path finder graph: two POIs from the picker (or two map taps, from the tour
 * list's plan panel), the route computed, drawn, named and saved as a planned tour that a new process
 * still lists; its page draws the elevation profile. Targets the graph cannot reach give no route.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanModeTest extends MenuTestBase {
    /**
     * Set before each test from firstStart. It serves as the Context for every Intent built here.
     */
    private MainActivity main;

    @Before
    public void startTheApp() throws Exception {
        main = firstStart();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms, running posted tasks due in that time, so
        // click handlers and delayed posts take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks the POI of the given title in the picker the plan panel opens. */
    private void pick(GAHMapActivity map, String title) {
        // The plan panel's POI button starts the picker for a result. The request is taken from
        // the shadow, so no real activity switch happens.
        map.findViewById(R.explore.plan_poi).performClick();
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(PathFinderPoiList.class.getName(), request.getComponent().getClassName());
        // Launching the picker with the captured request gives it the same extras the map sent.
        PathFinderPoiList list = driver.launch(PathFinderPoiList.class, request);
        ListView rows = (ListView) list.findViewById(R.poi_category_list.category_list);
        // Every row is checked, and a row is clicked only when its title matches. If no title
        // matches, nothing is clicked and the isFinishing check below fails.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (title.equals(((ExtraPOI) rows.getAdapter().getItem(i)).getTitle())) {
                rows.performItemClick(null, i, i);
            }
        }
        assertTrue(list.isFinishing());
        // The result goes back to the map under the original request, so its request code matches
        // what the map waits for.
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
    }

    /**
     * Polls up to 200 rounds of 100 ms looper time plus 20 ms real sleep, about 4 s of wall time
     * in all. The real sleep gives the background route planning time to finish.
     */
    private static AlertDialog alert(String message) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so without this exclusion the planning progress
            // dialog would be checked as the latest alert. The message must match exactly.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                    && message.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                return (AlertDialog) dialog;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog " + message);
    }

    @Test
    public void plannedRouteBetweenTwoPoisIsDrawnSavedAndListedAfterRestart() throws Exception {
        // The "plan" mode extra is what shows the plan panel asserted next.
        GAHMapActivity map = driver.launch(GAHMapActivity.class,
                new Intent(main, GAHMapActivity.class).putExtra("mode", "plan"));
        idle();
        assertEquals(View.VISIBLE, map.findViewById(R.map.plan_panel).getVisibility());
        TextView prompt = (TextView) map.findViewById(R.explore.plan_text);
        assertEquals("Tap the start point of the route on the map or pick it from the POI list.", prompt.getText().toString());

        pick(map, "Matthias Church");
        // Once a start is set, the prompt turns to the target.
        assertEquals("Now pick the target of the route.", prompt.getText().toString());
        pick(map, "St. Stephen's Basilica");
        alert("Plan the walking route to this target?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // alert keeps polling through the planning until this dialog appears. The route list is
        // already filled at that point.
        AlertDialog ready = alert("The route is ready. Do you want to save it as a planned tour?");
        // Castle Hill, the Chain Bridge and the Basilica: all nine nodes of the two edge paths.
        assertEquals(9, map.route.size());
        // The route runs from node 0, the start near Matthias Church, to node 8 at the Basilica.
        assertEquals(0, map.route.getFirst().nodeId);
        assertEquals(8, map.route.getLast().nodeId);
        // Answering yes asks for a name rather than saving at once.
        ready.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The name dialog's text field is looked up by the platform id android.R.id.edit.
        AlertDialog name = alert("Name of the planned tour:");
        ((EditText) name.findViewById(android.R.id.edit)).setText("Castle to Basilica");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saving under a name finishes the map activity.
        assertTrue(map.isFinishing());

        // The tours are read back only after AppDriver.newProcess, so these checks cover what the
        // store kept, not the activity's state.
        AppDriver.newProcess();
        List<Tour> tours = PlannedTourStore.loadTours();
        assertEquals(1, tours.size());
        Tour tour = tours.get(0);
        assertEquals("Castle to Basilica", tour.getTitle());
        // The two values agree: 1.62 km / 0.54 h = 3 km/h.
        assertEquals("1.62 km", tour.getLength());
        assertEquals("0.54 h", tour.getAvgTime());
        // The saved path keeps one placemark per route node, 9 in all, each carrying an altitude.
        // The first node's altitude is 160, within 0.1.
        assertEquals(9, tour.getData().getPaths().get(0).getPlacemarks().size());
        assertEquals(160, tour.getData().getPaths().get(0).getPlacemarks().get(0).getCoordinate().getAltitude(), 0.1);

        // The planned tour's page: its name, the elevation profile in yellow and the map button.
        PlannedTourViewActivity page = driver.launch(PlannedTourViewActivity.class,
                new Intent(main, PlannedTourViewActivity.class).putExtra("tour", tour));
        assertEquals("Castle to Basilica", ((TextView) page.findViewById(R.planned_tour.name)).getText().toString());
        View diagram = page.findViewById(R.planned_tour.diagram);
        // The diagram is drawn into an offscreen bitmap of its own laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(diagram.getWidth(), diagram.getHeight(), Bitmap.Config.ARGB_8888);
        diagram.draw(new Canvas(bitmap));
        int yellow = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only exact Color.YELLOW pixels count, so blended edge pixels are ignored. More
                // than 100 of them means the profile line was drawn.
                yellow += bitmap.getPixel(x, y) == Color.YELLOW ? 1 : 0;
            }
        }
        assertTrue("yellow pixels " + yellow, yellow > 100);
        // The start button starts GAHMapActivity. It is read from the shadow and then launched by
        // hand.
        page.findViewById(R.planned_tour.start).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(GAHMapActivity.class.getName(), started.getComponent().getClassName());
        GAHMapActivity tourMap = driver.launch(GAHMapActivity.class, started);
        // The tour's map is centred on the coordinates the later tests use for the start point.
        assertEquals(47.5020, tourMap.mapView.getMapCenter().getLatitude(), 1e-3);
        assertEquals(19.0342, tourMap.mapView.getMapCenter().getLongitude(), 1e-3);
    }

    @Test
    public void aRouteOnOneStretchRunsFromStartToTarget() throws Exception {
        GAHMapActivity map = driver.launch(GAHMapActivity.class,
                new Intent(main, GAHMapActivity.class).putExtra("mode", "plan"));
        idle();
        // The Chain Bridge's node and the Basilica's both close the Pest bank's stretch.
        pick(map, "Chain Bridge");
        // Unlike the first test, the start lies on the Pest bank, so the route begins at node 4
        // instead of node 0.
        pick(map, "St. Stephen's Basilica");
        alert("Plan the walking route to this target?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alert("The route is ready. Do you want to save it as a planned tour?");
        assertEquals(4, map.route.getFirst().nodeId);
        assertEquals(8, map.route.getLast().nodeId);
    }

    /**
     * Stands in for the picker: the request is answered with a "point" extra holding a GAHGeoPoint
     * instead of a chosen POI.
     */
    private static void pickPoint(GAHMapActivity map, double lat, double lon) {
        map.findViewById(R.explore.plan_poi).performClick();
        Intent request = shadowOf(map).getNextStartedActivityForResult().intent;
        shadowOf(map).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("point", new GAHGeoPoint(lat, lon)));
        idle();
    }

    @Test
    public void declinedTargetStartsAgainAndTargetOffTheGraphEndsAtItsNearestNode() throws Exception {
        GAHMapActivity map = driver.launch(GAHMapActivity.class,
                new Intent(main, GAHMapActivity.class).putExtra("mode", "plan"));
        idle();
        TextView prompt = (TextView) map.findViewById(R.explore.plan_text);
        pickPoint(map, 47.5020, 19.0342);
        // Margaret Bridge lies north of the sample graph: the answer No drops the plan.
        pickPoint(map, 47.514, 19.044);
        // Answering no discards the start as well. The prompt goes back to asking for a start, as
        // asserted next.
        alert("Plan the walking route to this target?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Tap the start point of the route on the map or pick it from the POI list.", prompt.getText().toString());

        // The start has to be given again after the decline.
        pickPoint(map, 47.5020, 19.0342);
        pickPoint(map, 47.514, 19.044);
        alert("Plan the walking route to this target?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alert("The route is ready. Do you want to save it as a planned tour?");
        // The path ends at the graph's node nearest to the target, past the Chain Bridge on the Pest bank.
        assertEquals(6, map.route.size());
        // The route has 6 nodes and stops at node 5, short of the target's position.
        assertEquals(5, map.route.getLast().nodeId);
    }

    /** Picks and confirms the target, waits for the progress dialog to close: no route came. */
    private static void noRouteTo(GAHMapActivity map, double lat, double lon) throws Exception {
        // Only a target is picked here. The second and third calls in the test pass only if a
        // failed plan keeps its start, because otherwise no confirmation dialog would appear and
        // alert would throw.
        pickPoint(map, lat, lon);
        alert("Plan the walking route to this target?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The latest dialog after the confirmation is taken to be the progress dialog. The loop
        // then waits up to 200 rounds for it to close.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            idle();
            Thread.sleep(20);
        }
        // The dialog must have closed with the route empty, so a route left from an earlier plan
        // would fail the check.
        assertTrue(!progress.isShowing() && map.route.isEmpty());
    }

    @Test
    public void targetsTheGraphCannotReachGiveNoRouteNorAnEarlierOne() throws Exception {
        GAHMapActivity map = driver.launch(GAHMapActivity.class,
                new Intent(main, GAHMapActivity.class).putExtra("mode", "plan"));
        idle();
        // A first plan that does succeed fills map.route before the unreachable targets are tried.
        pickPoint(map, 47.5020, 19.0342);
        pickPoint(map, 47.5008, 19.0539);
        alert("Plan the walking route to this target?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The route is declined, not saved, so nothing is stored, yet map.route still holds the
        // nodes the empty checks rely on.
        alert("The route is ready. Do you want to save it as a planned tour?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The start is set once. The three noRouteTo calls below give only targets.
        pickPoint(map, 47.5020, 19.0342);
        // South of the sample's stretches: a node of undefined type, a stretch without closing
        // nodes, and a stretch that no junction joins to the others.
        noRouteTo(map, 47.47, 19.02);
        // Each noRouteTo checks that the route is empty after the dialog closes.
        noRouteTo(map, 47.47, 19.04);
        noRouteTo(map, 47.47, 19.06);
    }

    @Test
    public void aRouteWestOfGreenwichHasItsLength() throws Exception {
        // The sample graph mirrored to negative longitudes.
        String graph = MapResourceCache.mapsDir + "/pathfinder_west.db";
        // Files.copy without REPLACE_EXISTING throws if pathfinder_west.db already exists, so the
        // maps directory must not already hold it.
        Files.copy(Paths.get(MapResourceCache.mapsDir + "/pathfinder_budapest.db"), Paths.get(graph));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(graph, null, SQLiteDatabase.OPEN_READWRITE);
        // Negating every node's longitude mirrors the graph across the prime meridian while
        // keeping the latitudes. The distances between nodes are therefore unchanged.
        db.execSQL("UPDATE NODES SET LON = -LON");
        db.close();
        // The setting names the copied graph without its .db suffix. It has to be in place before
        // the map launches.
        GuideAtHandApplication.getInstance().getSettings().settings.put("pathfinder_map", "pathfinder_west");
        GAHMapActivity map = driver.launch(GAHMapActivity.class,
                new Intent(main, GAHMapActivity.class).putExtra("mode", "plan"));
        idle();
        // Start and target are mirrored like the nodes: the Castle Hill and Basilica points with
        // negated longitudes.
        pickPoint(map, 47.5020, -19.0342);
        pickPoint(map, 47.5008, -19.0539);
        alert("Plan the walking route to this target?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alert("The route is ready. Do you want to save it as a planned tour?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog name = alert("Name of the planned tour:");
        ((EditText) name.findViewById(android.R.id.edit)).setText("West");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The expected length equals the unmirrored route's 1.62 km, so the length must not depend
        // on the sign of the longitude.
        assertEquals("1.62 km", PlannedTourStore.loadTours().get(0).getLength());
    }

    /** Centres the map on the point and taps the map's centre. */
    private static void tapPoint(GAHMapActivity map, double lat, double lon) {
        // Centring first makes the middle of the view correspond to the given coordinates.
        map.mapView.setMapCenter(lat, lon);
        View view = map.findViewById(R.map.map_view);
        long now = SystemClock.uptimeMillis();
        // Down and up land on the same spot 50 ms apart, so the map sees a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void tourListPlanPanelOpensPlanModeWhereTwoMapTapsGiveTheRoute() throws Exception {
        // The second tab opens the tour list, which is awaited for up to 5 s.
        main.findViewById(R.tabbar.tab2).performClick();
        TourListActivity tours = driver.waitFor(TourListActivity.class, 5000);
        assertEquals(View.VISIBLE, tours.findViewById(R.tourlist.panel).getVisibility());
        // Choosing the planned tours reveals the add button, which opens plan mode.
        tours.findViewById(R.tourlist.planned_tour).performClick();
        assertEquals(View.VISIBLE, tours.findViewById(R.tourlist.add).getVisibility());
        tours.findViewById(R.tourlist.add).performClick();
        GAHMapActivity map = driver.waitFor(GAHMapActivity.class, 5000);
        idle();
        TextView prompt = (TextView) map.findViewById(R.explore.plan_text);
        // North of the path finder's bounds (47.45..47.55, 19.00..19.10): the tap is not taken.
        tapPoint(map, 47.60, 19.0342);
        // The out-of-bounds tap leaves startPoint null, and the prompt keeps asking for a start.
        assertNull(map.startPoint);
        assertEquals("Tap the start point of the route on the map or pick it from the POI list.", prompt.getText().toString());

        // This tap is inside the bounds, so it becomes the start.
        tapPoint(map, 47.5020, 19.0342);
        assertEquals("Now pick the target of the route.", prompt.getText().toString());
        tapPoint(map, 47.5008, 19.0539);
        alert("Plan the walking route to this target?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alert("The route is ready. Do you want to save it as a planned tour?");
        // The taps at the Castle Hill and Basilica coordinates produce the same 9 nodes, from node
        // 0 to node 8, as picking the POIs did.
        assertEquals(9, map.route.size());
        assertEquals(0, map.route.getFirst().nodeId);
        assertEquals(8, map.route.getLast().nodeId);
    }
}
