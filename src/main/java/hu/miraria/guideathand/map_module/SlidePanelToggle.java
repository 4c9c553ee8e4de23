package hu.miraria.guideathand.map_module;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import hu.miraria.guideathand.R;

/**
 * Slides a side panel horizontally, leaving panelInset pixels of it visible. It starts closed, and
 * the map closer shares its isOpen flag.
 */
final class SlidePanelToggle implements View.OnClickListener {
	/** Activity that panel is toggled from. */
	final GAHMapActivity activity;
	/** Panel being toggled. */
	private final View panel;
	/** Size of panel to keep inside visible area. */
	private final int panelInset;
	/** Whether the panel is open. */
	boolean isOpen;
	
	/**
	 * Constructor.
	 * @param activity Activity that panel is toggled from.
	 * @param panel Panel to move out of view while active.
	 * @param panelInset Size of handle that will remain visible.
	 */
	SlidePanelToggle(final GAHMapActivity activity, final View panel, final int panelInset) {
		this.activity = activity;
		this.panel = panel;
		this.panelInset = panelInset;
		this.isOpen = false;
	}

	/**
	 * Performs sliding animation.
	 */
	final void hidePanel() {
		// This is the width from the last measure pass, so it reads 0 until the panel has been
		// laid out.
		final int panelWidth = panel.getMeasuredWidth();
		// animate hiding
		final TranslateAnimation anim = new TranslateAnimation(
				0.0f,
				panelWidth - panelInset,
				0.0f, 0.0f);
		// The hide slide moves right by width minus inset. For example, width 300 and inset 40
		// move it 260 px.
		anim.setDuration(500L);
		anim.setAnimationListener(new SlideCloseAnimListener(this, panel));
		panel.startAnimation(anim);
		// isOpen flips when the animation starts, not when it ends, so a click during the slide
		// reverses it at once.
		isOpen = false;
		final View mapCloser = activity.findViewById(R.id.map_closer);
		if (mapCloser != null) mapCloser.setVisibility(View.GONE);
	}

	/**
	 * Performs revealing animation.
	 */
	final void showPanel() {
		final int panelWidth = panel.getMeasuredWidth();
		final FrameLayout.LayoutParams lParams =
				(FrameLayout.LayoutParams) panel.getLayoutParams();
		// Fixes the layout width at the measured value before SlideOpenAnimListener gives the
		// panel a negative left margin.
		lParams.width = panelWidth;
		panel.setLayoutParams(lParams);
		activity.showMapsPanel();
		// animate showing
		final TranslateAnimation anim = new TranslateAnimation(
				0.0f,
				-(panelWidth - panelInset),
				0.0f, 0.0f);
		anim.setDuration(500L);
		anim.setAnimationListener(
				new SlideOpenAnimListener(this, panel, panelWidth - panelInset));
		panel.startAnimation(anim);
		isOpen = true;
		final View mapCloser = activity.findViewById(R.id.map_closer);
		if (mapCloser != null) {
			mapCloser.setVisibility(View.VISIBLE);
			// This listener toggles this same instance, so the closer and the toggle read and flip
			// one flag.
			mapCloser.setOnClickListener(new PanelToggleClickListener(this));
		}
	}
	
	@Override
	public final void onClick(final View v) {
		if (!isOpen) showPanel(); else hidePanel();
	}
}
