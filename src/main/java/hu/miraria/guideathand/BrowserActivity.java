package hu.miraria.guideathand;

import android.net.Uri;
import android.webkit.WebView;

import hu.miraria.guideathand.utils.ContentOpener;

/**
 * The in-app browser: shows the page of the "url" extra.
 */
public class BrowserActivity extends GAHActivity {
    /**
     * Where the camera saves a photo that the page asked for.
     */
    Uri imageUri;

    @Override
    protected void onSetup() {
        setContentView(R.layout.browser);
        WebView view = (WebView) findViewById(R.browser.webview);
        ContentOpener.setUpWebViewClients(view, this, null, true, new BrowserImageUriProvider(this));
        view.loadUrl(getIntent().getStringExtra("url"));
    }
}
