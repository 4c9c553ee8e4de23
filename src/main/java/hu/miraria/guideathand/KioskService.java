package hu.miraria.guideathand;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import hu.miraria.guideathand.utils.KioskModeChecker;

/**
 * Keeps the app in front while the kiosk mode is on: its {@link KioskMonitor} thread checks every
 * second and brings the main menu back when another app has come to the front. The service ends
 * when the kiosk mode is turned off.
 */
public class KioskService extends Service {
    static final String TAG = "KioskService";

    volatile boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            new Thread(new KioskMonitor(this)).start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Ends the monitor when the kiosk mode is off, else brings the app to the front.
     */
    void checkKioskMode() {
        running = KioskModeChecker.isKioskMode(this);
        if (running && !isInFront()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    private boolean isInFront() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
