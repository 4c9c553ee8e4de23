/*
 * Each test starts from a fresh install and a first start in English, through the AppDriver and
 * helpers of MenuTestBase. It taps a page link by handing the URL to that WebView's client. Then
 * it checks one of four outcomes: which activity or intent follows, what URL the WebView loaded
 * last, which dialog appears, or what the application's PreferenceService now holds. nextStarted
 * removes each started intent from Robolectric's queue as it reads it, so the order of link taps
 * and reads must match. All tests share the application singleton and its services, so state
 * written by one step is seen by the next.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.language_module.SelectLanguageActivity;
import hu.miraria.guideathand.settings_module.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The main menu's and the More page's links, the tab bar, the regions, the partner page and the
 * in-app browser.
 */
public class MenuTest extends MenuTestBase {

    /**
     * Reads the last URL the WebView's shadow recorded; javascript: URLs the app evaluates count,
     * not only loaded pages.
     */
    private static String url(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void mainMenuLinksOpenScreensVideosAndTheBrowser() throws Exception {
        MainActivity main = firstStart();
        // Runs a second of main-looper time so delayed work from the start, such as pushing the
        // position into the page, has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Only the start of the call is matched, so whatever follows the two coordinates is
        // ignored.
        assertTrue(url(main, R.main.wv_panel).startsWith("javascript:if(window.setGpsPosition){setGpsPosition(47.4979,19.0402"));
        // follow returns the client's shouldOverrideUrlLoading result: false here means the
        // WebView loads the file URL itself, and the app does nothing.
        assertFalse(follow(main, R.main.wv_panel, "file:///sdcard/page.html"));
        // The video id is resolved against the content directory and started with a video/mp4
        // type, as the next two checks show.
        follow(main, R.main.wv_panel, "guideathand://play_video?id=intro.mp4");
        Intent video = nextStarted();
        assertEquals("video/mp4", video.getType());
        assertEquals(MapResourceCache.getContentDir() + "intro.mp4", video.getData().getPath());
        // A plain web link leaves the app through an ACTION_VIEW intent instead of loading in the
        // panel.
        follow(main, R.main.wv_panel, "http://example.org/");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertNotNull(open(main, R.main.wv_panel, "guideathand://open?screen=settings", SettingsActivity.class));
        // A tours link is consumed (true); no started intent is read for it.
        assertTrue(follow(main, R.main.wv_panel, "guideathand://open?screen=tours"));
        // Everything after the unlock segment, the space included, reaches the started intent's
        // code extra unchanged.
        follow(main, R.main.wv_panel, "http://travelapp.example/unlock/12 34");
        assertEquals("12 34", nextStarted().getStringExtra("code"));
    }

    @Test
    public void tabBarOpensTheTabsAndMarksTheCurrentOne() throws Exception {
        MoreActivity more = more();
        // more() reaches this screen by tapping tab5, so tab5 is the selected one here and tab1 is
        // not.
        assertTrue(more.findViewById(R.tabbar.tab5).isSelected());
        assertFalse(more.findViewById(R.tabbar.tab1).isSelected());
        assertEquals("Tours", ((TextView) more.findViewById(R.tabbar.tab2)).getText().toString());
        more.findViewById(R.tabbar.tab1).performClick();
        // waitFor blocks for up to 5 seconds until the activity exists.
        MainActivity main = driver.waitFor(MainActivity.class, 5000);
        assertTrue(main.findViewById(R.tabbar.tab1).isSelected());
    }

    @Test
    public void morePageSwitchesTheMapAndOpensTheLanguageList() throws Exception {
        MoreActivity more = more();
        // The More page is loaded from the content directory with device and map query parameters;
        // a fresh install gives map=offline.
        String page = "file://" + MapResourceCache.getContentDir() + "screens/more_en.html?device=android&map=";
        assertEquals(page + "offline", url(more, R.more.wv_panel));
        // The map_online link reloads the same page with map=online and stores false under
        // map_offline.
        follow(more, R.more.wv_panel, "guideathand://map_online");
        assertEquals(page + "online", url(more, R.more.wv_panel));
        assertEquals(false, GuideAtHandApplication.getInstance().getService(PreferenceService.class).get("map_offline"));
        SelectLanguageActivity languages = open(more, R.more.wv_panel, "guideathand://open?screen=language", SelectLanguageActivity.class);
        // The language list opened from More is told it is changing the language through the
        // change_language extra.
        assertTrue(languages.getIntent().getBooleanExtra("change_language", false));
    }

    @Test
    public void partnerPageShowsThePartnerOffers() throws Exception {
        MoreActivity more = more();
        // The partner screen reuses the More layout's WebView id, so the same constant finds its
        // panel.
        VodafoneAjanlatokActivity partner = open(more, R.more.wv_panel, "guideathand://open?screen=partner", VodafoneAjanlatokActivity.class);
        assertEquals("file://" + MapResourceCache.getContentDir() + "screens/partner_en.html", url(partner, R.more.wv_panel));
    }

    @Test
    public void pdfLinkAsksForTheLoginAndSavesThePdf() throws Exception {
        MoreActivity more = more();
        VodafoneAjanlatokActivity partner = open(more, R.more.wv_panel, "guideathand://open?screen=partner", VodafoneAjanlatokActivity.class);
        // A PDF link on the partner page first asks for a login in the dialog tagged LoginDialog.
        follow(partner, R.more.wv_panel, "http://download.travelapp.example/docs/offers.pdf");
        Dialog login = driver.waitForDialog("LoginDialog", 5000);
        ((EditText) login.findViewById(R.id.txtUsername)).setText("guide");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("budapest");
        login.findViewById(R.id.btnLogin).performClick();
        // With no PDF viewer present the app shows the NoPdfViewer alert, but by then the download
        // is already in tmp.pdf under the settings' temp dir, compared byte for byte with the
        // server's file.
        AlertDialog noViewer = (AlertDialog) driver.waitForDialog("NoPdfViewer", 5000);
        assertEquals("No PDF viewer installed!", shadowOf(noViewer).getMessage().toString());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/docs/offers.pdf").toPath()),
                Files.readAllBytes(new File(GuideAtHandApplication.getInstance().getSettings().tempDir, "tmp.pdf").toPath()));
    }

    @Test
    public void regionDownloadSwitchesTheContentUntilTheNextStart() throws Exception {
        MoreActivity more = more();
        // The regions list holds one TextView per region: child 0 is Budapest, child 1 Szentendre.
        GlobalActivity regions = open(more, R.more.wv_panel, "guideathand://open?screen=regions", GlobalActivity.class);
        LinearLayout list = (LinearLayout) regions.findViewById(R.global.regions);
        assertEquals("Budapest", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(1).performClick();
        GlobalDescriptionActivity region = driver.waitFor(GlobalDescriptionActivity.class, 5000);
        assertEquals("Szentendre", ((TextView) region.findViewById(R.global_description.title)).getText().toString());
        // This region's language panel is hidden and its button shows the translated "Download"
        // label.
        assertEquals(View.GONE, region.findViewById(R.global_description.langs_panel).getVisibility());
        assertEquals(text("Download"), ((TextView) region.findViewById(R.global_description.download_text)).getText().toString());
        // Downloading switches the content: the main menu reloads its index page from content/os40
        // under appDataDir. The wait is 20 seconds because the download runs first.
        region.findViewById(R.global_description.download).performClick();
        String menu = "file://" + MapResourceCache.appDataDir + "/content/os40/screens/index_en.html?device=android";
        assertEquals(menu, url(driver.waitFor(MainActivity.class, 20000), R.main.wv_panel));
        // newProcess and a launch through SplashActivity act as a new app start; the menu must
        // still come from the downloaded content.
        AppDriver.newProcess();
        driver.launch(SplashActivity.class, new Intent());
        MainActivity second = driver.waitFor(MainActivity.class, 20000);
        assertEquals(menu, url(second, R.main.wv_panel));
        SettingsActivity settings = open(second, R.main.wv_panel, "guideathand://open?screen=settings", SettingsActivity.class);
        assertEquals("Select language", ((TextView) settings.findViewById(R.settings.change_language)).getText().toString());
        assertEquals("Update manager", ((TextView) settings.findViewById(R.settings.update)).getText().toString());
        settings.findViewById(R.settings.update).performClick();
        // alert skips any progress dialog shown while the update check runs and returns the
        // NoUpdates alert.
        assertEquals("Your content is up to date.", shadowOf(alert("NoUpdates")).getMessage().toString());
    }

    @Test
    public void browserFollowsWebLinksAndReturnsTheSchemaLink() throws Exception {
        // The browser gets the page to open in url and, in schema, the link scheme whose links it
        // hands back instead of loading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("url", "http://download.travelapp.example/files/39/screens/partner_en.html").putExtra("schema", "guideathand");
        BrowserActivity browser = driver.launch(BrowserActivity.class, intent);
        WebView view = (WebView) browser.findViewById(R.browser.webview);
        // An ordinary web link stays inside the browser, so the client returns false.
        assertFalse(follow(browser, R.browser.webview, "http://example.org/page.html"));
        // The chrome client turns a page's JavaScript alert into a native AlertDialog tagged
        // JsAlert.
        shadowOf(view).getWebChromeClient().onJsAlert(view, null, "Hello", null);
        assertEquals("Hello", shadowOf((AlertDialog) driver.waitForDialog("JsAlert", 1000)).getMessage().toString());
        // The page's ghLocalStore bridge is reached by reflection because its class is not visible
        // here; the setItem written through it is found later in the localStore preference map.
        Object store = shadowOf(view).getJavascriptInterface("ghLocalStore");
        store.getClass().getMethod("setItem", String.class, String.class).invoke(store, "visited", "1");
        // A link in the given scheme is consumed, returned as the result's url extra, and finishes
        // the browser.
        assertTrue(follow(browser, R.browser.webview, "guideathand://close_review?rowid=3"));
        assertEquals("guideathand://close_review?rowid=3", shadowOf(browser).getResultIntent().getStringExtra("url"));
        assertTrue(browser.isFinishing());
        assertEquals("1", ((java.util.Map<?, ?>) GuideAtHandApplication.getInstance().getService(PreferenceService.class).get("localStore")).get("visited"));
    }
}
