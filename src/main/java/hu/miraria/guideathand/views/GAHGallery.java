/*
 * Turns each fling into a single-item step: a rightward swipe is sent as a left d-pad press,
 * moving to the previous item, and any other swipe as a right press, in place of momentum
 * scrolling.
 */
package hu.miraria.guideathand.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GAHGallery extends Gallery {

	public GAHGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		boolean right = e2.getX() > e1.getX();
		this.onKeyDown(right ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
