/*
 * An animation listener whose three callbacks do nothing, so callers can pass it where a listener
 * is required.
 */
package hu.miraria.guideathand.utils;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener
{
    @Override
    public final void onAnimationEnd(Animation animation) {}
    @Override
    public final void onAnimationRepeat(Animation animation) {}
    @Override
    public final void onAnimationStart(Animation animation) {}
}
