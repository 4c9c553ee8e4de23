package hu.miraria.guideathand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.SelectLanguageActivity;
import hu.miraria.guideathand.overlay.poi.state.PoiVisibility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

/**
 * Drives the app in Robolectric as Android would: starts each activity that the app starts, runs
 * the main looper while the app's worker threads run, and saves a screenshot of each screen.
 */
public class AppDriver {
    private final List<Activity> started = new ArrayList<Activity>();
    private final File screens;

    public AppDriver(File screens) {
        this.screens = screens;
    }

    /**
     * Starts the stand-in server on a free port and sends the app's HTTP through it.
     */
    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/server/data"), 0);
        server.useAsProxy();
        return server;
    }

    /**
     * What the stand-in server wrote of what the app sent (its data folder's sent/&lt;name&gt;), or "".
     */
    public static String sent(String name) throws IOException {
        File file = new File("stubs/server/data/sent", name);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * A fresh app data folder and a new process: the splash may run again.
     */
    public static void freshInstall() {
        delete(new File(MapResourceCache.appDataDir));
        newProcess();
    }

    /**
     * What a new process starts with: the splash runs again, the default content set is used.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(SplashActivity.class, "started", false);
        MapResourceCache.regionId = "39";
        PoiVisibility.rootCategoryEnabled = false;
        MapResourceCache.setContentDir(MapResourceCache.contentDir);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The first start as a user goes through it: the splash, the language list (the row of the
     * given language: 0 English, 1 Hungarian), the licence agreement; returns the main menu.
     */
    public MainActivity firstStart(int languageRow) throws Exception {
        launch(SplashActivity.class, new Intent());
        SelectLanguageActivity languages = waitFor(SelectLanguageActivity.class, 20000);
        ((LinearLayout) languages.findViewById(R.select_language.languages)).getChildAt(languageRow).performClick();
        waitFor(EulaActivity.class, 5000).findViewById(R.eula.accept).performClick();
        return waitFor(MainActivity.class, 20000);
    }

    /**
     * The device's GPS reports this position from now on.
     */
    public static void simulateLocation(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        started.add(activity);
        screenshot(activity.getWindow().getDecorView(), type.getSimpleName());
        return activity;
    }

    /**
     * Runs the app for at most the given milliseconds of wall time, following each activity it
     * starts, until an activity of the given type is shown; returns it, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> type, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Application app = RuntimeEnvironment.getApplication();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                Activity activity = launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
                if (type.isInstance(activity)) {
                    return (T) activity;
                }
            } else if (intent == null) {
                Thread.sleep(20);
            }
        }
        return null;
    }

    /**
     * Taps a link of the page in the activity's WebView, as the WebView hands it to the app, and
     * runs the app until a screen of the given type is shown; returns it, or null.
     */
    public <T extends Activity> T openLink(Activity activity, int webView, String link, Class<T> type) throws Exception {
        WebView view = (WebView) activity.findViewById(webView);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        return waitFor(type, 20000);
    }

    /**
     * Runs the app until it shows a dialog; returns it, or null.
     */
    public Dialog waitForDialog(String name, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                screenshot(dialog.getWindow().getDecorView(), name);
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    public List<Activity> getStarted() {
        return started;
    }

    /**
     * Draws the view into target/screens/&lt;name&gt;.png and prints the name.
     */
    public void screenshot(View root, String name) {
        if (screens == null || root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println(name + ": " + file);
    }
}
