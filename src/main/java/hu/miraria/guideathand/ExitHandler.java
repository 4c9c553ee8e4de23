/*
 * Single-method callback that implementors run when the user exits.
 */
package hu.miraria.guideathand;

public interface ExitHandler {

    /**
     * Kilepes van.
     */
    void onExit();


}
