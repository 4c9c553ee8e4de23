package hu.miraria.guideathand.application;

/**
 * A service of the application, created and handed out by {@link GuideAtHandApplication#getService(Class)}.
 */
public interface AppModule {

    /**
     * Called when the application frees or resets its services.
     */
    void dispose();
}
