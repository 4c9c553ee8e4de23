package hu.miraria.guideathand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.language_module.LanguageService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * Steps of the menu tests: a first start in English against the stand-in server, the More tab,
 * and a tap on a page's link as the WebView hands it to the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MenuTestBase {
    protected StandInServer server;
    protected final AppDriver driver = new AppDriver(null);

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.freshInstall();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected MainActivity firstStart() throws Exception {
        return driver.firstStart(0);
    }

    MoreActivity more() throws Exception {
        firstStart().findViewById(R.tabbar.tab5).performClick();
        return driver.waitFor(MoreActivity.class, 5000);
    }

    static boolean follow(Activity activity, int webView, String url) {
        WebView view = (WebView) activity.findViewById(webView);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    <T extends Activity> T open(Activity activity, int webView, String url, Class<T> type) throws Exception {
        return driver.openLink(activity, webView, url, type);
    }

    /**
     * The next activity that the app starts, waiting for it up to 5 seconds.
     */
    protected static Intent nextStarted() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("No activity started");
    }

    /**
     * The alert that the app shows next, past any progress dialog.
     */
    AlertDialog alert(String name) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Dialog dialog = driver.waitForDialog(name, 10000);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static String text(String key) {
        return GuideAtHandApplication.getInstance().getService(LanguageService.class).translate(key);
    }
}
