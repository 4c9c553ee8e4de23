package hu.miraria.guideathand.poi_module;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.audio.AudioPlayer;
import hu.miraria.guideathand.track_module.MomentService;
import hu.miraria.guideathand.utils.ContentOpener;

import java.net.URLDecoder;
import java.util.regex.Matcher;

final class HtmlPoiWebViewClient extends WebViewClient {
	final HTMLPoiViewActivity activity;
	private final AudioPlayer audioController;
	private final GuideAtHandApplication application;

	HtmlPoiWebViewClient(HTMLPoiViewActivity activity, AudioPlayer audioController,
			GuideAtHandApplication application) {
		this.activity = activity;
		this.audioController = audioController;
		this.application = application;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if ("guideathand://html_back".equals(url)) {
			activity.returnToPoi();
			return true;
		} else if ("guideathand://stop_sound".equals(url)) {
			audioController.stop();
			// The activity's static clearOnFinish flag is set after stop and play, but not after
			// pause or resume.
			HTMLPoiViewActivity.clearOnFinish = true;
			return true;
		} else if (url.startsWith("guideathand://play_sound?id=")) {
			String soundId = url.substring(28);
			audioController.play(soundId);
			HTMLPoiViewActivity.clearOnFinish = true;
			return true;
		} else if ("guideathand://pause_sound".equals(url)) {
			audioController.pause();
			return true;
		} else if ("guideathand://resume_sound".equals(url)) {
			audioController.resume();
			return true;
		} else if (url.startsWith("guideathand://html_can_rotate=")) {
			String value = url.substring(30);

			// Only the value 0 locks the screen to portrait; any other value leaves the current
			// orientation unchanged.
			if ("0".equals(value)) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			return true;
		} else if (url.startsWith("guideathand://create_moment?text=")) {
			// 33 is the prefix length; the rest is URL-decoded, so
			// create_moment?text=Hello%20world creates the moment Hello world.
			String encodedText = url.substring(33);
			String text = URLDecoder.decode(encodedText);
			MomentService momentService = application.getService(MomentService.class);
			momentService.createMoment(text, false);
			return true;
		} else {

			Matcher matcher = HTMLPoiViewActivity.videoLinkPattern.matcher(url);
			if (matcher.matches()) {
				String videoUrl = matcher.group(1);
				// The second group is the "&closeHtml=1" suffix, set only when it matched.
				if (matcher.group(2) != null) {
					activity.finishOnResume = true;
				} else {
					activity.finishOnResume = false;
				}
				HTMLPoiViewActivity.playVideo(activity, videoUrl);
				return true;

			} else if (url.startsWith("guideathand:")) {
				return true;
			} else if (url.endsWith("pdf")) {
				ContentOpener.openUrl(activity, url, true);
				return true;
			}

			return false;
		}
	}
}
