package hu.miraria.guideathand;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.LicenseChecker;

import java.io.File;

/**
 * Web view client of {@link BuyActivity} which downloads the license
 * file when the purchase page redirects to a "myapp://" URL.
 *
 */
final class BuyWebViewClient
extends WebViewClient {
	final BuyActivity activity;
	private final GuideAtHandApplication application;
	private final LicenseChecker phoneIdProvider;
	private final String walkId;
	private final DownloadService downloader;
	private final LanguageService translator;


	BuyWebViewClient (BuyActivity activity, GuideAtHandApplication application, LicenseChecker phoneIdProvider, String walkId, DownloadService downloader, LanguageService translator) {
		this.activity = activity;
		this.application = application;
		this.phoneIdProvider = phoneIdProvider;
		this.walkId = walkId;
		this.downloader = downloader;
		this.translator = translator;
	}


	@Override
	public final boolean shouldOverrideUrlLoading (WebView view, String url) {
		if (url.startsWith ("myapp://")) {
			try {
				this.application.getSettings();
				// The URL carries the device id from LicenseChecker and the walk id. For example,
				// walkId 12 gives get.php?phone_id=<id>&walk_id=12 on the content host.
				String licenseUrl = new StringBuilder(String.valueOf("http://content.tourapp.example/")).append("get.php?phone_id=").append(this.phoneIdProvider.getDeviceId2())
				.append("&walk_id=").append(this.walkId).toString();
				DownloadService downloader = this.downloader;
				// The target file is named license_<walkId>.gh, for example license_12.gh, and its
				// path is resolved by MapResourceCache.
				String path = MapResourceCache.findContentFile(new StringBuilder("license_").append(this.walkId).append(".gh").toString());
				downloader.downloadToFile(licenseUrl, new File(path), null);
				// finish runs only when the download call returned without throwing.
				this.activity.finish();
			} catch (Exception e) {
				this.activity.logger.error("Cannot downloadlicense file!", e);
				new AlertDialog.Builder(this.activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("Buy error!")
				.setNeutralButton(this.translator.translate("OK"), new BuyErrorDialogListener(this))
				.show();
			}

			// Returning true keeps the WebView from loading the myapp URL itself, whether or not
			// the download succeeded.
			return true;
		}

		return super.shouldOverrideUrlLoading (view, url);
	}
}
