package hu.miraria.guideathand.map_module;

/**
 * For post-performing actions.
 */
public interface MapAction {
	/**
	 * Perform post-action.
	 */
	void execute();
}
