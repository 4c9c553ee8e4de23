/*
 * Splash screen: shows the scaled splash layout and, on the first resume in the process, runs
 * SplashPreInitRunnable after 3000 ms. The static started flag outlives each instance, so any
 * later resume of a splash instance finishes it at once. The back key is consumed, and outside
 * kiosk mode it also frees the application.
 */
package hu.miraria.guideathand;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.utils.KioskModeChecker;
import hu.miraria.guideathand.utils.LayoutScaler;

public class SplashActivity extends Activity {

    Handler handler = new Handler();
    /**
     * Static, so it is shared by every instance for the life of the process.
     */
    private static boolean started = false;
    public static boolean splashDone = false;

    @Override
    public void onBackPressed() {
        if( !KioskModeChecker.isKioskMode(this) ) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutScaler.inflateScaled(this, R.layout.splash));
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if( key == KeyEvent.KEYCODE_BACK ) {
            if( !KioskModeChecker.isKioskMode(this) ) {
                ((GuideAtHandApplication)this.getApplication()).free();
            }
            // Returning true consumes back in both modes, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( started ) {
            this.finish();
        } else {
            started = true;
            GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
            // The runnable is posted to this activity's Handler, which was created with the
            // activity.
            handler.postDelayed(new SplashPreInitRunnable(this, app), 3000);
        }
    }
}
