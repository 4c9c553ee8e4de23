package hu.miraria.guideathand.map_module;

import android.app.Activity;
import android.view.View;

final class ToolTipDismissClickListener implements View.OnClickListener {
	/** Activity to manipulate. */
	private final Activity activity;
	/** First action to execute. */
	private final MapAction firstAction;
	/** Type of tip. */
	private final ToolTipUtil.ToolTipType tipType;
	/** Second action to execute. */
	private final MapAction secondAction;
	/**
	 * Simple constructor.	
	 * @param activity Activity to manipulate.
	 * @param firstAction First action to execute.
	 * @param tipType Type of tip.
	 * @param secondAction Second action to execute.
	 */
	ToolTipDismissClickListener(
			final Activity activity,
			final MapAction firstAction,
			final ToolTipUtil.ToolTipType tipType,
			final MapAction secondAction) {
		this.activity = activity;
		this.firstAction = firstAction;
		this.tipType = tipType;
		this.secondAction = secondAction;
	}
	
	@Override
	public final void onClick(final View v) {
		// The tooltip is hidden first, then the actions run in order: first, then second.
		ToolTipUtil.hideToolTip(activity);
		// firstAction is skipped for TOOL_TIP_TRACK, while secondAction runs for every type. A
		// null action is skipped.
		if ((firstAction != null)
                && (tipType != ToolTipUtil.ToolTipType.TOOL_TIP_TRACK)) {
                firstAction.execute();
		}
		if (secondAction != null) {
			secondAction.execute();
		}
	}

}
