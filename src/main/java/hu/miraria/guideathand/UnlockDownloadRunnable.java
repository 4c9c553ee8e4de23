/*
 * Redeems an unlock code. It posts the device id and the code to unlock.php and reads back a
 * comma-separated list of content ids. It then downloads a license file for each id. The result
 * goes back through UnlockActivity's handler: UnlockSuccessRunnable with the raw response, or
 * UnlockErrorRunnable on any exception. Both dismiss the progress dialog.
 */
package hu.miraria.guideathand;

import android.app.ProgressDialog;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.language_module.LanguageService;
import hu.miraria.guideathand.utils.LicenseChecker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the unlock code to the server and downloads the license
 * files of the unlocked contents.
 *
 */
final class UnlockDownloadRunnable
implements Runnable {
	final UnlockActivity unlockActivity;
	private final LicenseChecker phoneIdProvider;
	private final String unlockCode;
	private final DownloadService downloader;
	private final GuideAtHandApplication application;
	private final ProgressDialog progressDialog;
	private final LanguageService translator;


	UnlockDownloadRunnable (UnlockActivity unlockActivity, LicenseChecker phoneIdProvider, String unlockCode, DownloadService downloader, GuideAtHandApplication application, ProgressDialog progressDialog, LanguageService translator) {
		this.unlockActivity = unlockActivity;
		this.phoneIdProvider = phoneIdProvider;
		this.unlockCode = unlockCode;
		this.downloader = downloader;
		this.application = application;
		this.progressDialog = progressDialog;
		this.translator = translator;
	}


	@Override
	public final void run () {
		try {
			Map<String, String> unlockParams = new HashMap<String, String>();
			unlockParams.put("phone_id", this.phoneIdProvider.getDeviceId2());
			unlockParams.put("unlock_code", this.unlockCode);

			this.application.getSettings();
			String str = this.downloader.fetchString(new StringBuilder(String.valueOf("http://content.tourapp.example/")).append("unlock.php").toString(), unlockParams);

			// An empty response gives no ids rather than split's single empty element. For
			// example, "" yields zero downloads, while "3,7" yields ids 3 and 7.
			String[] contentIds = str.length() == 0 ? new String[0] : str.split(",");

			for (String contentId : contentIds) {
				this.application.getSettings();
				// Each id gets its own file. For example, id 7 downloads
				// get.php?phone_id=<id>&walk_id=7 into license_7.gh.
				this.downloader.downloadToFile(new StringBuilder(String.valueOf("http://content.tourapp.example/")).append("get.php?phone_id=").append(this.phoneIdProvider.getDeviceId2())
						.append("&walk_id=").append(contentId).toString(),
						new File(MapResourceCache.findContentFile("license_" + contentId + ".gh")), null);
			}

			// The UI work is posted to the handler. The raw response is passed on so the success
			// step can tell an empty result from a valid one.
			this.unlockActivity.handler.post(new UnlockSuccessRunnable(this, this.progressDialog, str, this.translator));
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any exception, including a failed download partway through the list, leads to the
			// error runnable instead of the success one.
			this.unlockActivity.handler.post(new UnlockErrorRunnable(this, this.progressDialog, this.translator));
		}
	}
}
