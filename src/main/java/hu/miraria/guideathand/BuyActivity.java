/*
 * Opens the purchase page of one walk. start() puts the walk id into the intent as "tourId", and
 * onSetup reads it back. onSetup then builds a script-enabled web view whose client gets the walk
 * id and the licence, download and language services. Last, it loads the page with the walk id,
 * the device id and the current language as query parameters.
 */
package hu.miraria.guideathand;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.LicenseChecker;
import hu.miraria.guideathand.utils.Logger;

/**
 * The purchase page of a walk in a web view; {@link BuyWebViewClient} fetches the licence when the
 * page reports a finished payment.
 */
public class BuyActivity extends GAHActivity {
    final Logger logger = new Logger(getClass().getName());

    /**
     * The extra key "tourId" must match the one onSetup reads, or the page gets the text "null" as
     * its walk id.
     */
    public static void start(Activity activity, String tourId) {
        activity.startActivity(new Intent(activity, BuyActivity.class).putExtra("tourId", tourId));
    }

    @Override
    protected void onSetup() {
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        LicenseChecker checker = app.getService(LicenseChecker.class);
        LanguageService languages = app.getService(LanguageService.class);
        String walkId = getIntent().getStringExtra("tourId");
        WebView view = new WebView(this);
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new BuyWebViewClient(this, app, checker, walkId, app.getService(DownloadService.class), languages));
        // The web view is built in code and set as the whole content, so this screen uses no
        // layout file.
        setContentView(view);
        view.loadUrl("http://by.citywalks.example/buy.php?walk_id=" + walkId + "&phone_id=" + checker.getDeviceId2()
                + "&lang=" + languages.getLanguage());
    }
}
