/*
 * Main menu screen. onSetup runs the one-time work: it flags the activity active, stores the
 * current language, loads POI categories and then POIs, registers C2dmRegistrar, and starts
 * KioskService in kiosk mode. onResumeContent rebuilds the layout on each resume and loads a
 * localized HTML menu into a WebView. onPause swaps in a transient layout. In kiosk mode, back
 * presses and onExit do nothing.
 */
package hu.miraria.guideathand;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.poi_module.PoiManager;
import hu.miraria.guideathand.utils.ActivityHelper;
import hu.miraria.guideathand.utils.ContentOpener;
import hu.miraria.guideathand.utils.KioskModeChecker;
import hu.miraria.guideathand.utils.LayoutScaler;

import java.io.File;

public class MainActivity extends GAHActivity {

    /**
     * Static, set to true in onSetup and not cleared anywhere in this class.
     */
    public static boolean active = false;

    @Override
    public final void onSetup() {
        MainActivity.active = true;

        GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
        final LanguageService languageService = app.getService(LanguageService.class);
        final PreferenceService prefs = app.getService(PreferenceService.class);
        // A null language is skipped, so the stored default is not overwritten with null.
        if (languageService.getLanguage() != null) {
            prefs.put("default_language2", languageService.getLanguage());
        }

        PoiManager poiManager = app.getService(PoiManager.class);
        // loadCategories runs before load.
        poiManager.loadCategories();
        poiManager.load();
        app.getService(hu.miraria.guideathand.notify.C2dmRegistrar.class).register();
        if (KioskModeChecker.isKioskMode(this)) {
            startService(new Intent(this, KioskService.class));
        }
    }

    @Override
    public final void onDone(){}

    @Override
    protected final void onResumeContent() {
        super.onResumeContent();
        // The layout is inflated again on every resume, because onPause replaces it with
        // transient_layout.
        this.setContentView(LayoutScaler.inflateScaled(this, R.layout.main));
        final GuideAtHandApplication app = (GuideAtHandApplication)getApplication();
        final LanguageService languageService = app.getService(LanguageService.class);
        ActivityHelper.selectTab(this, 1);
        // The header is hidden only when the setting equals "1"; a missing setting gives false,
        // since the literal is the receiver.
        if ("1".equals(app.getSettings().settings.get("fullScreenMainMenu"))) {
            findViewById(R.id.header).setVisibility(View.GONE);
        }
        // Prefers index_<lang>.html and falls back to tabla_<lang>.html if that file is missing;
        // for "en", index_en.html else tabla_en.html. The fallback is loaded without an existence
        // check.
        String uri = MapResourceCache.findScreenFile("index_" + languageService.getLanguage() + ".html");
        if( !(new File(uri)).exists() ) {
            uri = MapResourceCache.findScreenFile("tabla_" + languageService.getLanguage() + ".html");
        }
        final WebView wv = (WebView)findViewById(R.main.wv_panel);
        ContentOpener.setUpWebView(wv, this);
        wv.loadUrl("file://" + uri + "?device=android");
        // Called after loadUrl has been issued for the page.
        ContentOpener.injectGpsPositionLater(wv);
    }

    @Override
    protected final void checkAppUpdate() {
        LanguageService languageService = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        Intent it = this.getIntent();
        // Acts only when the launching intent carries "android_version". The non-cancelable dialog
        // appears only for a newer version, e.g. 12 against an installed versionCode of 10. Any
        // lookup failure is logged.
        if( it.hasExtra("android_version") ) {
            final int version = it.getExtras().getInt("android_version");
            try {
                int mine = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
                if( version > mine ) {
                    new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(languageService.translate("AppUpdateAvailable"))
                        .setPositiveButton(languageService.translate("AppUpdateYes"), new MarketDialogListener(this))
                        .setNegativeButton(languageService.translate("AppUpdateNo"), null)
                        .show();
                }
            } catch( Exception e ) {
                Log.e("android version", "Cannot get android version!", e);
            }
        }
    }

    @Override
    public final void onExit() {
        // Outside kiosk mode the activity finishes and the application frees its resources; in
        // kiosk mode exit is ignored.
        if(!KioskModeChecker.isKioskMode(this)) {
            this.finish();
            ((GuideAtHandApplication)getApplication()).free();
        }
    }

    @Override
    public void onBackPressed() {
        if (!KioskModeChecker.isKioskMode(this)) {
            super.onBackPressed();
        }
    }


    @Override
    protected void onPause() {
        // Replaces the content before pausing; onResumeContent inflates the real layout again.
        setContentView(R.layout.transient_layout);
        super.onPause();
    }
}
