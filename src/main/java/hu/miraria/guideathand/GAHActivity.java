package hu.miraria.guideathand;

import android.app.Activity;
import android.os.Bundle;

import hu.miraria.guideathand.utils.ImageLoader;

/**
 * Base of the app's screens: {@link #onSetup()} builds the screen once, {@link #onResumeContent()}
 * refreshes it on every resume; the back key calls {@link #onBack()}, the header's buttons
 * {@link #onDone()} and {@link #onExit()}.
 */
public abstract class GAHActivity extends Activity implements ExitHandler {
    /**
     * Loads the content images of the screen's pictures.
     */
    protected ImageLoader imageLoader = new ImageLoader();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        onSetup();
        checkAppUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeContent();
    }

    /**
     * Builds the screen; called once from onCreate.
     */
    protected void onSetup() {
    }

    /**
     * Refreshes the screen; called on every resume.
     */
    protected void onResumeContent() {
    }

    /**
     * Tells the user when a newer version of the app is out.
     */
    protected void checkAppUpdate() {
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The back key: leaves the screen.
     */
    public void onBack() {
        super.onBackPressed();
    }

    /**
     * The header's back button: leaves the screen.
     */
    public void onDone() {
        finish();
    }

    /**
     * The header's exit button: leaves the screen.
     */
    @Override
    public void onExit() {
        finish();
    }
}
