package hu.miraria.guideathand.map_module;

import android.view.View;

/**
 * Delegates to the toggle so both controls read and flip the one shared isOpen flag.
 */
final class PanelToggleClickListener implements View.OnClickListener {
	/** Toggle behind this listener. */
	final SlidePanelToggle toggle;
	
	/**
	 * Constructor.
	 * @param toggle Toggle behind this listener.
	 */
	PanelToggleClickListener(final SlidePanelToggle toggle) {
		this.toggle = toggle;
	}
	
	@Override
	public final void onClick(final View v) {
		if (!toggle.isOpen) toggle.showPanel(); else toggle.hidePanel();
	}

}
