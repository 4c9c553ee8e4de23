package hu.miraria.guideathand.map_module;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Runs when the show slide ends and moves the panel for real, because a TranslateAnimation only
 * shifts its drawing.
 */
final class SlideOpenAnimListener implements Animation.AnimationListener {
	/** Toggle that caused this animation. */
	final SlidePanelToggle toggle;
	/** Panel meant to be animated. */
	private final View panel;
	/** Distance that panel will be moved. */
	private final int offset;
	
	/**
	 * Constructor.
	 * @param toggle Toggle that caused this animation.
	 * @param panel Panel meant to be animated.
	 * @param offset Distance that panel will be moved.
	 */
	SlideOpenAnimListener(final SlidePanelToggle toggle, final View panel, final int offset) {
		this.toggle = toggle;
		this.panel = panel;
		this.offset = offset;
	}
	
	@Override
	public final void onAnimationEnd(final Animation animation) {
		final FrameLayout.LayoutParams lParams =
				(FrameLayout.LayoutParams) panel.getLayoutParams();
		// Matches the animation's end point. With width 300 and inset 40, the left edge lands at
		// -260.
		lParams.leftMargin = -offset;
		panel.setLayoutParams(lParams);
		toggle.activity.mapView.onSidePanelOpened();
	}
	
	@Override
	public final void onAnimationRepeat(final Animation animation) {}
	@Override
	public final void onAnimationStart(final Animation animation) {}

}
