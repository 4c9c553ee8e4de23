package hu.miraria.guideathand.map_module;

import android.view.View;

/**
 * The map's camera button: shows the camera tooltip, then opens the moment editor.
 */
final class CameraTipClickListener implements View.OnClickListener {
	private final GAHMapActivity activity;

	CameraTipClickListener(GAHMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ToolTipUtil.showToolTip(activity, ToolTipUtil.ToolTipType.TOOL_TIP_CAMERA, new CreateMomentCallback(activity));
	}
}
