package hu.miraria.guideathand.map_module;

import android.view.View;

/**
 * The map's track button: shows the track tooltip and starts or pauses the recording.
 */
final class TrackTipClickListener implements View.OnClickListener {
	private final GAHMapActivity activity;

	TrackTipClickListener(GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ToolTipUtil.showToolTip(activity, ToolTipUtil.ToolTipType.TOOL_TIP_TRACK, new TrackToggleCallback(activity));
	}
}
