package hu.miraria.guideathand.utils;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.miraria.guideathand.BrowserActivity;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;

/**
 * Routes the links of the content pages: local pages load in place, other links are opened by
 * {@link ContentOpener}.
 */
public final class UrlOverrideClient extends WebViewClient {
    private final Activity activity;
    private final DownloadService downloader;
    private final LanguageService languageService;
    private final PhotoUriProvider photoUriProvider;
    private final String title;
    private final boolean anchorLoad;

    public UrlOverrideClient(Activity activity, DownloadService downloader, LanguageService languageService,
            PhotoUriProvider photoUriProvider, String title, boolean anchorLoad) {
        this.activity = activity;
        this.downloader = downloader;
        this.languageService = languageService;
        this.photoUriProvider = photoUriProvider;
        this.title = title;
        this.anchorLoad = anchorLoad;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file://") || activity instanceof BrowserActivity && url.startsWith("http")) {
            return false;
        }
        ContentOpener.openUrl(activity, url, anchorLoad);
        return true;
    }
}
