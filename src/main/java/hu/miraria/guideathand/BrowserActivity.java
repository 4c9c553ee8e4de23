package hu.miraria.guideathand;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import hu.miraria.guideathand.utils.ContentOpener;
import hu.miraria.guideathand.utils.UrlOverrideClient;

/**
 * The in-app browser: shows the page of the "url" extra, without the header when "hideHeader" is
 * set. Opened for a result with a "schema" extra, it returns the first link of that scheme. A
 * photo that the page asked for is handed to the page's setPhoto(uri) script function.
 */
public class BrowserActivity extends GAHActivity {
    /**
     * Where the camera saves a photo that the page asked for.
     */
    Uri imageUri;

    private WebView view;

    @Override
    protected void onSetup() {
        setContentView(R.layout.browser);
        if (getIntent().getBooleanExtra("hideHeader", false)) {
            findViewById(R.id.header).setVisibility(View.GONE);
        }
        view = (WebView) findViewById(R.browser.webview);
        ContentOpener.setUpWebViewClients(view, this, null, true, new BrowserImageUriProvider(this));
        view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UrlOverrideClient.PHOTO_REQUEST && resultCode == RESULT_OK) {
            view.loadUrl("javascript:if(window.setPhoto){setPhoto('" + imageUri + "');}");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
