package hu.miraria.guideathand.map_module;

/**
 * Callback without arguments.
 */
public interface MapCallback {
	/**
	 * Called when the awaited work is done.
	 */
	void onComplete();
}
