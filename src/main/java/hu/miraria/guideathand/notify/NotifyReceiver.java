package hu.miraria.guideathand.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import hu.miraria.guideathand.R;
import hu.miraria.guideathand.SplashActivity;
import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.MapResourceCache;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.download_module.service.DownloadService;
import hu.miraria.guideathand.utils.LicenseChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Broadcast receiver a beállított emlékeztető alarmokhoz és a C2DM regisztrációs és üzenet
 * intentekhez.
 */
public class NotifyReceiver extends BroadcastReceiver {

    /**
     * Kirajzol egy notification-t az eszköz értesítési sávjára.
     * @param context kontext
     * @param notificationId a notification azonosítója
     * @param title címsor
     * @param message üzenet
     * @param intent intent, amely a notification hatására lefut
     */
    private static void showNotification(Context context, int notificationId, String title,
            String message,
            PendingIntent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Vibration is added to the defaults, and auto-cancel removes the notification once the
        // user taps it.
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.notify)
                .setTicker(message).setContentTitle(title).setContentText(message).setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_VIBRATE).setAutoCancel(true).build();
        // For alarms the id is the POI id, so a later alarm for the same POI replaces its earlier
        // notification.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Elküldi az eszköz regisztrációs azonosítóját a szervernek.
     * 
     * @param context az eszköz kontextusa
     * @param registrationId az eszköz regisztrációs azonosítója
     */
    public final void registerDevice(Context context, String registrationId) {
        // Every failure, including network errors, is only logged; the registration is not
        // retried.
        try {
            DownloadService downloadService = new DownloadService(context);
            PreferenceService preferenceService = new PreferenceService();
            Map<String, String> params = new HashMap<String, String>();
            params.put("set", MapResourceCache.regionId);
            LicenseChecker licenseChecker = new LicenseChecker(context);
            params.put("deviceId", licenseChecker.getDeviceId2());
            params.put("deviceToken", registrationId);
            // Falls back to English when no language preference is stored.
            if (preferenceService.contains("default_language2"))
                params.put("language", (String) preferenceService.get("default_language2"));
            else {
                params.put("language", "en");
            }
            params.put("developer", "0");
            params.put("deviceType", "1");
            downloadService.postRequest("https://apn.pushreg.example/register_for_apn.php",
                    params);
            Log.i(this.getClass().toString(), "sendreg devId: " + licenseChecker.getDeviceId2());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Cannot send regid!", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentName = intent.getAction();
        // Ha lefutott az "alarm" intent, tehát valamely beállított alarm futott le
        if ("hu.miraria.guideathand.alarm".equals(intentName)) {
            // Alarm intents must carry extras, otherwise getExtras() returns null and this throws.
            String message = (String) intent.getExtras().get("message");
            String title = (String) intent.getExtras().get("title");
            int poiId = intent.getIntExtra("poiId", 0);
            // Request code 0 and flags 0 make every notification here share one PendingIntent that
            // opens SplashActivity.
            PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context,
                    SplashActivity.class), 0);
            showNotification(context, poiId, title, message, activity);

            // amennyiben lefutott az alarm, most akkor törlöm a picreferenciát az elérhető alarmok
            // közül, ugyanis lefutott az egyik
            try {
                PreferenceService preferenceService = GuideAtHandApplication.getInstance().getService(PreferenceService.class);
                // If Reminders is missing, the cast or remove fails and is only logged.
                ArrayList<Integer> reminderList = (ArrayList<Integer>) preferenceService
                        .get("Reminders");
                // Boxing with new Integer removes by value; passing the bare int would call
                // remove(int index) and drop the element at that position.
                reminderList.remove(new Integer(poiId));
                preferenceService.put("Reminders", reminderList);
            } catch (Exception e) {
                Log.e(this.getClass().getName(), "Cannot remove alarm!", e);
            }
        }

        // Regisztraciois ID
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intentName)) {
            Log.w("C2DM", "Received registration ID");
            final String registrationId = intent
                    .getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            Log.d("C2DM", "registrationId = " + registrationId + ", error = " + error);
            // Registration runs on its own thread because it sends a network request, which
            // onReceive must not do on the main thread.
            if (registrationId != null) {
                // amikor a tokent kaptuk, elmentjuk a szerverre
                new Thread(new RegistrationTask(this, context, registrationId)).start();
            }
        }
        // Amikor uezenet erkezett
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intentName)) {
            Log.w("C2DM", "Received message");
            final String payload = (String) intent.getExtras().get("message");
            Log.d("C2DM", "payload = " + payload);

            PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(context,
                    SplashActivity.class), 0);
            // Every pushed message uses notification id 0, so each new message replaces the
            // previous one.
            showNotification(context, 0, "Guide@Hand", payload, activity);
        }
    }
}
