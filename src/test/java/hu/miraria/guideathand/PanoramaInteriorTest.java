/*
 * Tests open the panorama, cube panorama, interior map and QR screens with the same intent extras
 * the app's own callers pass, on sample content loaded by a first start. The views' private state
 * (widths, slices, overlay selection, the renderer) is read and set with ReflectionHelpers, and
 * touches are sent as MotionEvents. The cube test drives its renderer by hand on a proxy GL10 that
 * records calls. Screens that load in the background show a dialog; waitForDialogToClose runs the
 * main looper until it closes before the view's state is read.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jwetherell.quick_response_code.CaptureActivity;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.map_module.interior_map.InteriorMapActivity;
import hu.miraria.guideathand.panorama3d_module.Panorama3dActivity;
import hu.miraria.guideathand.panorama_module.PanoramaActivity;
import hu.miraria.guideathand.panorama_module.PanoramaView;
import hu.miraria.guideathand.poi_module.HTMLPoiViewActivity;
import hu.miraria.guideathand.poi_module.POICategoryListActivity;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.poi_module.model.ExtraPOI;
import hu.miraria.guideathand.poi_module.model.POI;
import hu.miraria.guideathand.utils.BitmapCache;
import hu.miraria.guideathand.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Panoramas, interior maps and QR scanning on the sample content, opened with the extras their
 * callers pass.
 */
public class PanoramaInteriorTest extends MenuTestBase {

    /**
     * Shortcut to the application's shared PoiManager, so a reset or load done here is what the
     * activities see.
     */
    private static PoiManager pois() {
        return GuideAtHandApplication.getInstance().getService(PoiManager.class);
    }

    /** Runs the main looper until the loading dialog is gone. */
    private static void waitForDialogToClose() throws Exception {
        // Polls for up to 10 seconds, sleeping 20 ms and then idling the main looper so the
        // loader's posted completion can dismiss the dialog; the final assert turns a timeout into
        // a failure.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theBrowsersPanoramaPoiShowsItsPicturesAsOneStripAndASliceTapOpensItsPoi() throws Exception {
        // Item 0 of the top category list opens a sub-list whose item 1 is the panorama POI.
        POICategoryListActivity top = open(firstStart(), R.main.wv_panel, "guideathand://open?screen=categories", POICategoryListActivity.class);
        ((ListView) top.findViewById(R.poi_category_list.category_list)).performItemClick(null, 0, 0);
        ListView bridges = (ListView) driver.waitFor(POICategoryListActivity.class, 5000).findViewById(R.poi_category_list.category_list);
        assertEquals("Danube panorama", ((ExtraPOI) bridges.getAdapter().getItem(1)).getTitle());
        bridges.performItemClick(null, 1, 1);
        PanoramaActivity activity = driver.waitFor(PanoramaActivity.class, 5000);
        PanoramaView view = (PanoramaView) activity.findViewById(R.panorama_activity.panoramaView);
        waitForDialogToClose();
        // The height is read only after loading, when layout has given the view its size.
        int height = view.getHeight();
        // 601 is 400x200 and 602 200x200: scaled to the view height they are 2h and h wide.
        assertEquals(3 * height, (int) ReflectionHelpers.getField(view, "totalWidth"));
        // Slice 1, the second picture, must have its bitmap in the view's cache once loading is
        // done.
        List<?> slices = ReflectionHelpers.getField(view, "slices");
        BitmapCache cache = ReflectionHelpers.getField(view, "bitmapCache");
        assertNotNull(cache.getBitmap((String) ReflectionHelpers.getField(slices.get(1), "path")));

        // The compass listens only while the screen is shown.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Pausing must unregister the view as a sensor listener and resuming must register it
        // again.
        new Instrumentation().callActivityOnPause(activity);
        assertFalse(shadowOf(sensors).hasListener(view));
        new Instrumentation().callActivityOnResume(activity);
        assertTrue(shadowOf(sensors).hasListener(view));

        // Drag the strip 2h to the left, so that the second picture starts at the left edge; tap it.
        touch(view, MotionEvent.ACTION_DOWN, 2 * height + 5);
        touch(view, MotionEvent.ACTION_MOVE, 2 * height + 5);
        touch(view, MotionEvent.ACTION_MOVE, 5);
        touch(view, MotionEvent.ACTION_UP, 5);
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_UP, 10);
        HTMLPoiViewActivity page = driver.waitFor(HTMLPoiViewActivity.class, 5000);
        assertEquals(31, ((POI) page.getIntent().getSerializableExtra("poi")).getId());

        // Zoomed to twice the size, the second picture fills 0..2h: a tap at 1.5h still opens it.
        ReflectionHelpers.setField(view, "scale", 2f);
        touch(view, MotionEvent.ACTION_DOWN, 1.5f * height);
        touch(view, MotionEvent.ACTION_UP, 1.5f * height);
        assertEquals(31, ((POI) driver.waitFor(HTMLPoiViewActivity.class, 5000).getIntent().getSerializableExtra("poi")).getId());
        activity.finish();
    }

    /**
     * Uses y=20, a row inside the view, when only the horizontal position matters.
     */
    private static void touch(View view, int action, float x) {
        touch(view, action, x, 20);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant with no modifier keys; the event goes back
        // to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theWalksCubePanoramaLoadsSixFacesTheLastAsJpegAndClosesItsDialog() throws Exception {
        firstStart();
        // Copies walk 1's tour POI file and the six faces of panorama 32 into walksDir/1; face 5
        // exists only as a JPEG.
        File walkFiles = new File("stubs/server/data/walks/1/files");
        for (String path : new String[] {"tourpoi_1_en.gh", "panorama3d/32/panorama.json", "panorama3d/32/pano_0.ktx",
                "panorama3d/32/pano_1.ktx", "panorama3d/32/pano_2.ktx", "panorama3d/32/pano_3.ktx",
                "panorama3d/32/pano_4.ktx", "panorama3d/32/pano_5.jpg"}) {
            StreamUtils.copy(new FileInputStream(new File(walkFiles, path)), new File(MapResourceCache.walksDir + "/1/" + path));
        }
        // reset followed by load makes the manager read the copied tour file, which brings in POI
        // 32 with walk id 1.
        pois().reset();
        pois().load();
        ExtraPOI poi = pois().getPoiById(32);
        assertEquals(1, poi.getWalkId());
        Panorama3dActivity activity = driver.launch(Panorama3dActivity.class, new Intent().putExtra("poi", poi));
        // The loading dialog is up as soon as the activity starts, before anything has been
        // rendered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The GL host's calls, on a GL10 that records them.
        final List<String> calls = new ArrayList<String>();
        // The proxy fills glGenTextures' array with ids 1..n and answers 2048 to any
        // glGetIntegerv. It records only texture binds, compressed uploads and draws, as four
        // letters of the name plus arguments 1 to 3. For example, glDrawArrays(mode, 8, 4) is
        // recorded as Draw[8, 4], and glBindTexture(target, 3) as Bind[3].
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glGenTextures")) {
                int[] names = (int[]) args[1];
                for (int i = 0; i < names.length; i++) {
                    names[i] = i + 1;
                }
            } else if (method.getName().equals("glGetIntegerv")) {
                ((int[]) args[1])[0] = 2048;
            }
            if (method.getName().matches("glBindTexture|glCompressedTexImage2D|glDrawArrays")) {
                calls.add(method.getName().substring(2, 6) + Arrays.asList(args).subList(1, Math.min(4, args.length)));
            }
            return null;
        });
        // The renderer is taken by reflection and driven by hand: surface created, sized to
        // 320x400, then one frame.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity, "renderer");
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 320, 400);
        renderer.onDrawFrame(gl);
        waitForDialogToClose();
        // Faces 0-4 are 16x16 ETC1 KTX files with five levels each; face 5 exists only as JPEG.
        StringBuilder expected = new StringBuilder();
        // Textures 1 to 5 are each bound and then given five compressed levels whose width halves
        // from 16 (16, 8, 4, 2, 1). Texture 6 is bound with no compressed upload. Then each face
        // binds its texture and draws 4 vertices starting at (texture-1)*4; for example, face 3
        // starts at 8.
        for (int texture = 1; texture <= 5; texture++) {
            expected.append("Bind[" + texture + "], ");
            for (int level = 0; level < 5; level++) {
                expected.append("Comp[" + level + ", 36196, " + (16 >> level) + "], ");
            }
        }
        expected.append("Bind[6], ");
        for (int texture = 1; texture <= 6; texture++) {
            expected.append("Bind[" + texture + "], Draw[" + (texture - 1) * 4 + ", 4], ");
        }
        // The substring drops the trailing ", " so the brackets match List.toString.
        assertEquals("[" + expected.substring(0, expected.length() - 2) + "]", calls.toString());
        activity.finish();
    }

    @Test
    public void aPoiOnAnInteriorMapOpensOnItsLayerMarkedAndTheButtonsSwitchLayers() throws Exception {
        firstStart();
        ExtraPOI poi = pois().getPoiById(13);
        // The layer key 5#11 holds only this POI, so the overlay should hold exactly one marker.
        assertEquals("[Great Market Hall]", pois().getPoisByLayer("5#11").toString());
        InteriorMapActivity activity = driver.launch(InteriorMapActivity.class, new Intent().putExtra("poi", poi));
        TextView layerName = (TextView) activity.findViewById(R.interior_map.layer_name);
        assertEquals("Ground floor", layerName.getText().toString());
        // Opening with a poi extra shows its details in the sliding panel and marks it as the
        // overlay's selected POI.
        assertEquals(View.VISIBLE, activity.findViewById(R.sliding_panel.panel).getVisibility());
        assertEquals("Great Market Hall", ((TextView) activity.findViewById(R.poi_details.title)).getText().toString());
        Object overlay = ReflectionHelpers.getField(activity.findViewById(R.interior_map.map), "overlay");
        assertEquals(13, ((ExtraPOI) ReflectionHelpers.getField(overlay, "selectedPoi")).getId());
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(overlay, "pois")).size());

        // Dragging the panel down closes it and clears the mark; a tap on the POI shows it again.
        // The zoom-1 map is one tile, kept at the view's top left, where the POI (600, 400 at
        // zoom 3) is drawn at (150, 100).
        View panel = activity.findViewById(R.sliding_panel.panel);
        // A drag of 400 pixels down across the panel closes it and clears the selection.
        touch(panel, MotionEvent.ACTION_DOWN, 0, 0);
        touch(panel, MotionEvent.ACTION_UP, 0, 400);
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(ReflectionHelpers.getField(overlay, "selectedPoi"));
        View map = activity.findViewById(R.interior_map.map);
        // The POI's zoom-3 point (600, 400) divided by 4 for zoom 1 gives (150, 100), so a tap
        // there hits it.
        touch(map, MotionEvent.ACTION_DOWN, 150, 100);
        touch(map, MotionEvent.ACTION_UP, 150, 100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(13, ((ExtraPOI) ReflectionHelpers.getField(overlay, "selectedPoi")).getId());

        // The first floor has no POIs, so the overlay's list is null; the dec button goes back to
        // the ground floor.
        activity.findViewById(R.interior_map.inc_layer).performClick();
        assertEquals("First floor", layerName.getText().toString());
        assertNull(ReflectionHelpers.getField(overlay, "pois"));
        activity.findViewById(R.interior_map.dec_layer).performClick();
        assertEquals("Ground floor", layerName.getText().toString());
    }

    @Test
    public void anInteriorMapOfOneUnnamedLayerWithoutADefaultOpensOnItWithAnEmptyName() throws Exception {
        firstStart();
        String dir = MapResourceCache.getContentDir() + "interiormaps/";
        // Map 5's database is copied as map 6, then its default layer row and all translations are
        // deleted, leaving layers without a default or a name.
        java.nio.file.Files.copy(new File(dir + "5.db").toPath(), new File(dir + "6.db").toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dir + "6.db", null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM im_layers WHERE defaultLayer = 1");
        db.execSQL("DELETE FROM im_translations");
        db.close();
        // The cast picks putExtra's Serializable overload for the map id.
        InteriorMapActivity activity = driver.launch(InteriorMapActivity.class, new Intent().putExtra("map_id", (java.io.Serializable) 6));
        assertEquals("", ((TextView) activity.findViewById(R.interior_map.layer_name)).getText().toString());
    }

    @Test
    public void theInteriorMapsQrButtonStartsTheScanner() throws Exception {
        firstStart();
        InteriorMapActivity activity = driver.launch(InteriorMapActivity.class, new Intent().putExtra("map_id", (java.io.Serializable) 5));
        assertEquals("Ground floor", ((TextView) activity.findViewById(R.interior_map.layer_name)).getText().toString());
        activity.findViewById(R.interior_map.qr).performClick();
        // The QR button starts the scanner, read from the started-activity queue.
        assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
