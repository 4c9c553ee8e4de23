/*
 * Runs the app in Robolectric from an emptied data folder through the first-run screens, the More
 * page's links and then a second launch, asserting that each screen arrives within its timeout.
 * start() owns the StandInServer for the whole run and stops it in a finally block, so the app's
 * HTTP has somewhere to go throughout. AppDriver launches every activity the app asks for and
 * saves screenshots, and the second start writes to its own folder. menuScreens drives the More
 * page's WebView links through open and follow, which end at whichever activity starts next.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import hu.miraria.guideathand.language_module.SelectLanguageActivity;
import hu.miraria.guideathand.settings_module.UpdateActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/**
 * Starts the app in Robolectric against the stand-in server, as on a new device: the splash, the
 * first-run download, the language list, the licence agreement and the main menu, then a second
 * start. Each screen is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Lets the test run as a plain program, printing each failure's stack trace.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Ends the JVM, which would otherwise wait for the runner's worker threads.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server has to be up before the splash starts, because the first-run download happens
        // before the language list.
        StandInServer server = AppDriver.startServer();
        try {
            // Wipes the app data folder and resets SplashActivity's static flag, so this launch
            // takes the first-run path.
            AppDriver.freshInstall();
            AppDriver driver = new AppDriver(new File("target/screens"));
            driver.launch(SplashActivity.class, new Intent());
            SelectLanguageActivity languages = driver.waitFor(SelectLanguageActivity.class, 20000);
            assertNotNull("language list", languages);
            ((LinearLayout) languages.findViewById(R.select_language.languages)).getChildAt(1).performClick();
            EulaActivity eula = driver.waitFor(EulaActivity.class, 5000);
            assertNotNull("licence agreement", eula);
            eula.findViewById(R.eula.accept).performClick();
            MainActivity main = driver.waitFor(MainActivity.class, 20000);
            assertNotNull("main menu", main);
            menuScreens(driver, main);

            // Resets only static state and keeps the downloaded data, so the splash should lead
            // straight to the main menu. If the language list came back instead, nothing would tap
            // it, waitFor would return null and the assertion would fail.
            AppDriver.newProcess();
            // A separate folder keeps this start's screenshots, which have the same activity
            // names, from overwriting the first start's.
            AppDriver second = new AppDriver(new File("target/screens/second_start"));
            second.launch(SplashActivity.class, new Intent());
            assertNotNull("main menu on the second start", second.waitFor(MainActivity.class, 20000));
        } finally {
            server.stop();
        }
    }

    /**
     * The screens that the More page's links open, each with a screenshot.
     */
    private static void menuScreens(AppDriver driver, MainActivity main) throws Exception {
        // The fifth tab opens MoreActivity, whose WebView holds the links used below.
        main.findViewById(R.tabbar.tab5).performClick();
        MoreActivity more = driver.waitFor(MoreActivity.class, 5000);
        open(driver, more, "distance_unit");
        open(driver, more, "partner");
        ((LinearLayout) open(driver, more, "regions").findViewById(R.global.regions)).getChildAt(0).performClick();
        assertNotNull("region page", driver.waitFor(GlobalDescriptionActivity.class, 5000));
        // The settings activity is kept so that its buttons can still be clicked after the update
        // manager has been started on top of it.
        Activity settings = open(driver, more, "settings");
        settings.findViewById(R.settings.update).performClick();
        assertNotNull("update manager", driver.waitFor(UpdateActivity.class, 5000));
        settings.findViewById(R.settings.unlock).performClick();
        Activity unlock = driver.waitFor(UnlockActivity.class, 5000);
        ((EditText) unlock.findViewById(R.unlock.code)).setText("9999");
        unlock.findViewById(R.unlock.ok).performClick();
        // Waits up to 20 s while the latest dialog is still a ProgressDialog. waitForDialog
        // returns whatever dialog is showing, so without this loop it would catch the progress
        // dialog instead of the result.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull("invalid code", driver.waitForDialog("InvalidCode", 5000));
        for (String screen : new String[] {"tours", "events", "reminders", "maps", "foursquare", "social"}) {
            open(driver, more, screen);
        }
        // A plain web link instead of the app's own scheme; the test only checks that some
        // activity is started for it.
        follow(driver, more, "http://travelapp.example/sight/30");
    }

    private static Activity open(AppDriver driver, MoreActivity more, String screen) throws Exception {
        return follow(driver, more, "guideathand://open?screen=" + screen);
    }

    /**
     * Follows a link of the More page as a tap on it would, and waits for the screen it opens.
     */
    private static Activity follow(AppDriver driver, MoreActivity more, String link) throws Exception {
        // Calls the client registered on the More page's WebView, as the WebView itself would when
        // a link on the page is tapped.
        WebView page = (WebView) more.findViewById(R.more.wv_panel);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        // Activity.class matches any type, so the wait ends at the first activity the app starts.
        Activity activity = driver.waitFor(Activity.class, 5000);
        assertNotNull(link, activity);
        return activity;
    }
}
