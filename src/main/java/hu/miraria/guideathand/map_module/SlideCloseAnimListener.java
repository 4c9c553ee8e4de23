package hu.miraria.guideathand.map_module;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Runs when the hide slide ends. It returns the panel to margin 0, then clears the maps panel and
 * tells the map view.
 */
final class SlideCloseAnimListener implements Animation.AnimationListener {
	/** Toggle that caused this animation. */
	final SlidePanelToggle toggle;
	/** Panel meant to be animated. */
	private final View panel;
	
	/**
	 * Constructor.
	 * @param toggle Toggle that caused this animation.
	 * @param panel Panel meant to be animated.
	 */
	SlideCloseAnimListener(final SlidePanelToggle toggle, final View panel) {
		this.toggle = toggle;
		this.panel = panel;
	}
	
	@Override
	public final void onAnimationEnd(final Animation animation) {
		final FrameLayout.LayoutParams lParams =
				(FrameLayout.LayoutParams) panel.getLayoutParams();
		// Undoes the -offset margin that SlideOpenAnimListener set when the panel opened.
		lParams.leftMargin = 0;
		panel.setLayoutParams(lParams);
		toggle.activity.clearMapsPanel();
		toggle.activity.mapView.onSidePanelClosed();
	}
	
	@Override
	public final void onAnimationRepeat(final Animation animation) {}
	@Override
	public final void onAnimationStart(final Animation animation) {}

}
