/*
 * Walks through the first start of the app and a later start in a new process, plus a download
 * failure with the server stopped. The first start runs splash, language download, language list,
 * licence agreement, content download and main menu. Each step waits for the next activity with
 * driver.waitFor, using long timeouts where downloads run. Tests that need the main menu use
 * driver.firstStart to get through the whole sequence.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.language_module.SelectLanguageActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The first start and a later start of the app, screen by screen.
 */
public class StartTest extends MenuTestBase {
    private MainActivity firstStart(String lang) throws Exception {
        // Maps "en" to language row 0 and any other value to row 1, the row driver.firstStart
        // picks on the list.
        return driver.firstStart("en".equals(lang) ? 0 : 1);
    }

    @Test
    public void splashInitializesTheAppAfterThreeSeconds() throws Exception {
        SplashActivity splash = driver.launch(SplashActivity.class, new Intent());
        // After 2.9 s of simulated time the splash must not have started anything yet; the
        // download screen comes only after three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNotNull(driver.waitFor(DownloadActivity.class, 20000));
        // A set positionTarget shows the app settings were initialised during the splash.
        assertNotNull(GuideAtHandApplication.getInstance().getSettings().positionTarget);
        assertTrue(splash.isFinishing());
        assertNotNull(driver.waitFor(SelectLanguageActivity.class, 20000));
    }

    @Test
    public void firstRunDownloadsTheLanguagesThenListsThem() throws Exception {
        driver.launch(SplashActivity.class, new Intent());
        SelectLanguageActivity languages = driver.waitFor(SelectLanguageActivity.class, 20000);
        LinearLayout rows = (LinearLayout) languages.findViewById(R.select_language.languages);
        // Two rows are listed, row 1 is Magyar, and texts_hu.gh is already on disk, so language
        // files are downloaded before the list shows.
        assertEquals(2, rows.getChildCount());
        assertEquals("Magyar", ((TextView) rows.getChildAt(1).findViewById(R.language_item.name)).getText().toString());
        assertTrue(new File(MapResourceCache.getContentDir(), "texts_hu.gh").exists());
    }

    @Test
    public void choosingALanguageShowsTheLicenceAgreementInIt() throws Exception {
        driver.launch(SplashActivity.class, new Intent());
        SelectLanguageActivity languages = driver.waitFor(SelectLanguageActivity.class, 20000);
        ((LinearLayout) languages.findViewById(R.select_language.languages)).getChildAt(1).performClick();
        EulaActivity eula = driver.waitFor(EulaActivity.class, 5000);
        LanguageService texts = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        // Tapping row 1 has already switched the language to hu by the time the licence screen
        // appears.
        assertEquals("hu", texts.getLanguage());
        assertEquals(texts.translate("Eula"), ((TextView) eula.findViewById(R.eula.text)).getText().toString());
        assertTrue(languages.isFinishing());
    }

    @Test
    public void acceptingTheLicenceDownloadsTheContentAndOpensTheMainMenu() throws Exception {
        MainActivity main = firstStart("hu");
        assertNotNull(main);
        WebView menu = (WebView) main.findViewById(R.main.wv_panel);
        // The main menu loads the language's index page from the content directory, with
        // device=android as a parameter.
        assertEquals("file://" + MapResourceCache.getContentDir() + "screens/index_hu.html?device=android",
                shadowOf(menu).getLastLoadedUrl());
        assertTrue(main.findViewById(R.tabbar.tab1).isSelected());
    }

    @Test
    public void secondStartOpensTheMainMenuInTheSavedLanguage() throws Exception {
        firstStart("en");
        // newProcess resets the app state while files on disk stay, and a second driver records
        // only the launches that follow.
        AppDriver.newProcess();
        AppDriver second = new AppDriver(null);
        second.launch(SplashActivity.class, new Intent());
        MainActivity main = second.waitFor(MainActivity.class, 20000);
        assertNotNull(main);
        // Only two activities start, the splash and the main menu, so the language and licence
        // screens are not shown again.
        assertEquals(2, second.getStarted().size());
        assertEquals("en", GuideAtHandApplication.getInstance().getService(LanguageService.class).getLanguage());
    }

    @Test
    public void withoutTheServerTheDownloadFailsWithAMessage() throws Exception {
        server.stop();
        driver.launch(SplashActivity.class, new Intent());
        assertNotNull(driver.waitFor(DownloadActivity.class, 20000));
        // With the server stopped, the download screen still opens and then shows the
        // DownloadError dialog with a fixed English message.
        Dialog dialog = driver.waitForDialog("DownloadError", 20000);
        assertNotNull(dialog);
        assertEquals("Cannot download content!", shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
    }
}
