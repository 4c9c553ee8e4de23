/*
 * Turns touch input into camera changes on the activity's renderer. A one-finger drag changes yaw
 * and pitch, while two fingers more than 50 pixels apart change the field of view. Each move event
 * requests exactly one frame.
 */
package hu.miraria.guideathand.panorama3d_module;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * A 3D panoramat megjeleno felulet.
 */
final class PanoramaSurfaceView extends GLSurfaceView {
	final Panorama3dActivity activity;

	private float lastX, lastY, lastPinchDistance;

	public PanoramaSurfaceView(Panorama3dActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * Ketujjas erintes eseten a ket ujj tavolsaga, egyebkent 0.
	 */
	private static float calculatePinchDistance(MotionEvent e) {
		float d = 0f;
		try {
			if (e.getPointerCount() >= 2) {
				float x = e.getX(0) - e.getX(1);
				float y = e.getY(0) - e.getY(1);
				d = (float) Math.sqrt(x * x + y * y);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return d;
	}

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float pd = calculatePinchDistance(event);

        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            float diffX = x - lastX;
            float diffY = y - lastY;

			// Spreading the fingers by 20 pixels lowers fov by 20, zooming in; setFov ignores
			// results outside its limits.
			if (pd > 50 && activity.surfaceHeight > 0) {
				float value = pd - lastPinchDistance;
				activity.renderer.setFov(activity.renderer.getFov() - value);
            }
			else if (lastX > -1 && lastY > -1) {
				// Drag speed scales with fov: at fov 45 a 100-pixel drag turns 5.6 degrees, and at
				// fov 90 it turns 11.2.
				activity.renderer.setYaw(activity.renderer.getYaw() - diffX * 0.056f
					* (activity.renderer.getFov() / 45f));
				activity.renderer.setPitch(activity.renderer.getPitch() - diffY * 0.056f
					* (activity.renderer.getFov() / 45f));
            }

			requestRender();
            break;
        }

		// Marking lastX and lastY as -1 during a pinch makes the first move after it skip
		// rotation, so the view does not jump from a stale finger position.
		if (pd > 50 && activity.surfaceHeight > 0) {
            lastPinchDistance = pd;
            lastX = -1;
            lastY = -1;
        }
        else {
            lastX = x;
            lastY = y;
        }
        return true;
    }
}
