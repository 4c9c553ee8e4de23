package hu.miraria.guideathand.poi_module;

import hu.miraria.guideathand.audio.PageLoadListener;

final class HtmlPoiLoadListener implements PageLoadListener {
	final HTMLPoiViewActivity activity;

	HtmlPoiLoadListener(HTMLPoiViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		HTMLPoiViewActivity.clearOnFinish = true;
		activity.notifySoundEnded();
	}
}
