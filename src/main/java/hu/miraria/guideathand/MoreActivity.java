/*
 * "More" screen: loads more_<language>.html into a WebView and passes the map mode and whether to
 * hide the language chooser as query parameters. Both onDone and onExit just finish the activity.
 */
package hu.miraria.guideathand;

import android.webkit.WebView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityHelper;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.ContentOpener;

/**
 * Tobbet mond magarol.
 */
public class MoreActivity extends GAHActivity {

    private boolean offlineMode;

    @Override
    protected final void onSetup() {
        this.setContentView(R.layout.more);
        ActivityHelper.selectTab(this, 5);
        GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
        LanguageService languageService = app.getService(LanguageService.class);
        // The header is set up only when the "disable_tabbar" key exists, whatever its value; tab
        // 5 is selected either way.
        if( GuideAtHandApplication.getInstance().getSettings().settings.containsKey("disable_tabbar") ) {
            ActivityUtils.initHeader(this);
        }
        final PreferenceService prefs = app.getService(PreferenceService.class);
        final Boolean offlineM = (Boolean)prefs.get("map_offline");
        // A missing "map_offline" preference counts as offline.
        if( offlineM == null ) {
            offlineMode = true;
        } else {
            offlineMode = offlineM.booleanValue();
        }
        // The language chooser is hidden only when exactly one language is available.
        final boolean hideLanguages = languageService.getLanguages().size() == 1;
        String uri = MapResourceCache.findScreenFile("more_" + languageService.getLanguage() + ".html");
        WebView wv = (WebView)findViewById(R.more.wv_panel);
        ContentOpener.setUpWebView(wv, this);
        wv.loadUrl("file://" + uri + "?device=android&map=" + (offlineMode ? "offline" : "online") + (hideLanguages ? "&hideLanguages=1" : ""));
    }

    @Override
    public final void onDone() {
        this.finish();
    }

    @Override
    public final void onExit() {
        this.finish();
    }
}
