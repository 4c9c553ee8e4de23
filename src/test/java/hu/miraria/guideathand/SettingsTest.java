package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.download_module.DownloadActivity;
import hu.miraria.guideathand.language_module.SelectLanguageActivity;
import hu.miraria.guideathand.settings_module.SettingsActivity;
import hu.miraria.guideathand.settings_module.UpdateActivity;
import hu.miraria.guideathand.utils.KioskModeChecker;
import hu.miraria.guideathand.utils.TextFormats;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings, language change, update manager, unlock codes, distance unit, the app update prompt
 * and the kiosk mode.
 */
public class SettingsTest extends MenuTestBase {

    /**
     * The service is looked up on every call rather than kept, because one test expects the
     * instance to be replaced partway through.
     */
    private static PreferenceService prefs() {
        return GuideAtHandApplication.getInstance().getService(PreferenceService.class);
    }

    /**
     * Follows the settings link in the More page's web panel and returns the SettingsActivity that
     * opens.
     */
    private SettingsActivity settings() throws Exception {
        return open(more(), R.more.wv_panel, "guideathand://open?screen=settings", SettingsActivity.class);
    }

    /**
     * Returns the message of the dialog that alert finds under this name, for comparison with a
     * translated text.
     */
    private String dialogMessage(String name) throws Exception {
        return shadowOf(alert(name)).getMessage().toString();
    }

    /**
     * Opens the unlock screen from settings and types the code, but presses nothing. The caller
     * picks OK or Cancel, and that choice decides which path the code takes.
     */
    private UnlockActivity enterCode(SettingsActivity settings, String code) throws Exception {
        settings.findViewById(R.settings.unlock).performClick();
        UnlockActivity unlock = driver.waitFor(UnlockActivity.class, 5000);
        ((EditText) unlock.findViewById(R.unlock.code)).setText(code);
        return unlock;
    }

    @Test
    public void changingTheLanguageDownloadsItAndSwitchesTheTexts() throws Exception {
        settings().findViewById(R.settings.change_language).performClick();
        SelectLanguageActivity languages = driver.waitFor(SelectLanguageActivity.class, 5000);
        ((LinearLayout) languages.findViewById(R.select_language.languages)).getChildAt(1).performClick();
        // The download screen gets a serializable params map, and its event entry names the reason
        // for the download.
        assertEquals("language_change", ((Map<?, ?>) driver.waitFor(DownloadActivity.class, 5000).getIntent().getSerializableExtra("params")).get("event"));
        // The long timeout covers the whole language content download that runs before the main
        // menu comes back.
        MainActivity main = driver.waitFor(MainActivity.class, 20000);
        assertEquals("Menü", ((TextView) main.findViewById(R.tabbar.tab1)).getText().toString());
    }

    @Test
    public void updateManagerListsTheUpdatesAndDownloadsThem() throws Exception {
        settings().findViewById(R.settings.update).performClick();
        UpdateActivity update = driver.waitFor(UpdateActivity.class, 5000);
        LinearLayout rows = (LinearLayout) update.findViewById(R.update.update_lines);
        // The sample content is expected to offer exactly one pending update row.
        assertEquals(1, rows.getChildCount());
        assertEquals(text("Update_Screens"), ((TextView) rows.getChildAt(0)).getText().toString());
        update.findViewById(R.update.update).performClick();
        assertNotNull(driver.waitFor(DownloadActivity.class, 5000));
        assertNotNull(driver.waitFor(MoreActivity.class, 20000));
    }

    @Test
    public void updateCheckWithoutTheServerSaysItCannotConnect() throws Exception {
        SettingsActivity settings = settings();
        // The server is stopped only after settings is already open, so only the update check
        // meets the missing server.
        server.stop();
        settings.findViewById(R.settings.update).performClick();
        assertEquals(text("FailedConnectToInternet"), dialogMessage("UpdateCheck"));
    }

    @Test
    public void serverCodeIsCheckedButTheLicenceIsRefused() throws Exception {
        // Code 1234 passes the server check, but the licence download fails. The message expected
        // is a fixed English text, not a translated key.
        enterCode(settings(), "1234").findViewById(R.unlock.ok).performClick();
        assertEquals("Error downloading content! Please try again later!", dialogMessage("UnlockError"));
    }

    @Test
    public void unknownCodeIsInvalid() throws Exception {
        enterCode(settings(), "9999").findViewById(R.unlock.ok).performClick();
        assertEquals(text("InvalidKeyTitle"), dialogMessage("InvalidKey"));
    }

    @Test
    public void localCodeUnlocksItsPoiAndMarksItFavourite() throws Exception {
        enterCode(settings(), "2468").findViewById(R.unlock.ok).performClick();
        AlertDialog valid = alert("ValidKey");
        assertEquals(text("ValidKeyTitle"), shadowOf(valid).getMessage().toString());
        valid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the click, so the preferences are written before the
        // asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, ((Map<?, ?>) prefs().get("unlock_codes")).get("2468"));
        // POIFavorites is keyed by POI id, and the int 14 autoboxes to an Integer key.
        assertEquals(Boolean.TRUE, ((Map<?, ?>) prefs().get("POIFavorites")).get(14));
    }

    @Test
    public void hiddenCodesOnCancelToggleGpsSimulationAndResetServices() throws Exception {
        SettingsActivity settings = settings();
        // Both codes are entered and then cancelled, not confirmed; cancelling with these codes
        // still has effects.
        enterCode(settings, "8888").findViewById(R.unlock.cancel).performClick();
        assertTrue(prefs().getBoolean("gps_sim_enabled"));
        // The old instance is kept so identity can be compared: after code 7777, prefs() must
        // return a different PreferenceService.
        PreferenceService before = prefs();
        enterCode(settings, "7777").findViewById(R.unlock.cancel).performClick();
        assertFalse(before == prefs());
    }

    @Test
    public void distanceUnitIsSavedAndUsedForDistances() throws Exception {
        DistanceUnitActivity units = open(more(), R.more.wv_panel, "guideathand://open?screen=distance_unit", DistanceUnitActivity.class);
        units.findViewById(R.distance_unit.mile).performClick();
        // Choosing mile unticks km, so the two boxes act as a pair.
        assertFalse(((android.widget.CheckBox) units.findViewById(R.distance_unit.km)).isChecked());
        assertEquals("mile", prefs().get("distance_unit"));
        // Results are whole numbers: 2000 m (about 1.24 mi) shows as "1 mi", and 2500 m below
        // shows as "2 km", not 3.
        assertEquals("1 mi", TextFormats.formatDistance(2000, (String) prefs().get("distance_unit")));
        units.findViewById(R.distance_unit.km).performClick();
        assertEquals("2 km", TextFormats.formatDistance(2500, (String) prefs().get("distance_unit")));
    }

    @Test
    public void newerAppVersionIsOfferedAndKioskModeKeepsTheAppInFront() throws Exception {
        SettingsActivity settings = settings();
        // Launched with an android_version extra of 2, after which an AppUpdate dialog must be
        // showing.
        MainActivity main = driver.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("android_version", 2));
        assertEquals(text("AppUpdateAvailable"), dialogMessage("AppUpdate"));
        // Entered on the settings screen opened earlier and then cancelled, which turns kiosk mode
        // on, as the next assert checks.
        enterCode(settings, "666666").findViewById(R.unlock.cancel).performClick();
        assertTrue(KioskModeChecker.isKioskMode(main));
        // Turning kiosk mode on must have started a service; its intent is reused to build
        // KioskService below.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Lists the app's own process with background importance, so the service's check sees the
        // app out of the foreground.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                main.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // Runs onStartCommand with flags 0 and start id 1.
        KioskService kiosk = Robolectric.buildService(KioskService.class, start).create().startCommand(0, 1).get();
        assertNotNull(driver.waitFor(MainActivity.class, 5000));
        // In kiosk mode, pressing back must not finish the main screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The preference is written directly and checkKioskMode is then called by hand. The
        // service sees kiosk mode off and stops running.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_kiosk_mode", false).commit();
        kiosk.checkKioskMode();
        assertFalse(kiosk.running);
    }
}
