/*
 * Partner offers screen: shows the header and loads partner_<language>.html, e.g. partner_en.html,
 * into a WebView with no query parameters.
 */
package hu.miraria.guideathand;

import android.webkit.WebView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.ActivityUtils;
import hu.miraria.guideathand.utils.ContentOpener;

/**
 * Partner ajanlatok - kb egy html
 */
public class VodafoneAjanlatokActivity extends GAHActivity {

    @Override
    protected final void onSetup() {
        this.setContentView(R.layout.vodafone_ajanlatok);
        ActivityUtils.initHeader(this);
        String uri = MapResourceCache.findScreenFile("partner_" + ((GuideAtHandApplication)getApplication()).getService(LanguageService.class).getLanguage() + ".html");
        // This layout's WebView is found by the R.more.wv_panel id and set up through
        // ContentOpener before the page loads.
        final WebView wv = (WebView)this.findViewById(R.more.wv_panel);
        ContentOpener.setUpWebView(wv, this);
        wv.loadUrl("file://" + uri);
    }
}
