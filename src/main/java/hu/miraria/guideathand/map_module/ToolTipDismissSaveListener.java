package hu.miraria.guideathand.map_module;

import android.app.Activity;
import android.view.View;

import hu.miraria.guideathand.application.PreferenceService;

/**
 * Same as ToolTipDismissClickListener, but it first stores false under tipType.toString().
 */
final class ToolTipDismissSaveListener implements View.OnClickListener {

	/** Preference service by which to save user's preference. */
	private final PreferenceService prefs;
	/** Type of tip. */
	private final ToolTipUtil.ToolTipType tipType;
	/** Activity to manipulate. */
	private final Activity activity;
	/** First action to execute. */
	private final MapAction firstAction;
	/** Second action to execute. */
	private final MapAction secondAction;
	/**
	 * Simple constructor.
	 * @param prefs Preference service.
	 * @param tipType Type of tip.
	 * @param activity Activity to manipulate.
	 * @param firstAction First action to execute.
	 * @param secondAction Second action to execute.
	 */
	ToolTipDismissSaveListener(
			final PreferenceService prefs,
			final ToolTipUtil.ToolTipType tipType,
			final Activity activity,
			final MapAction firstAction,
			final MapAction secondAction) {
		this.prefs = prefs;
		this.tipType = tipType;
		this.activity = activity;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
	}
	
	@Override
	public final void onClick(final View v) {
		// Written before hiding, so the preference is stored even if an action throws.
		prefs.put(tipType.toString(), false);
		ToolTipUtil.hideToolTip(activity);
		// firstAction is skipped for TOOL_TIP_TRACK, and null actions are skipped.
		if ((firstAction != null) && (tipType != ToolTipUtil.ToolTipType.TOOL_TIP_TRACK))
			firstAction.execute();
		if (secondAction != null) secondAction.execute();
	}

}
