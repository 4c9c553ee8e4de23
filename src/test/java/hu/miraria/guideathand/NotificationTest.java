/*
 * One test runs three notification paths in order: it fires a reminder's alarm, delivers a push
 * message and opens the message screen. It checks the results through the shadow
 * NotificationManager and the PoiManager. A reminder's notification is posted under its POI id and
 * the push message under id 0, so both can be read back separately. The reminder list in
 * PreferenceService is shared by all three steps.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import hu.miraria.guideathand.application.GuideAtHandApplication;
import hu.miraria.guideathand.application.PreferenceService;
import hu.miraria.guideathand.notify.NotifyActivity;
import hu.miraria.guideathand.notify.NotifyReceiver;
import hu.miraria.guideathand.poi_module.PoiManager;

import java.util.Collection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Notifications: a reminder's alarm, a push message, and the message screen.
 */
public class NotificationTest extends MenuTestBase {

    @Test
    public void theReminderAlarmAndAPushMessageShowNotifications() throws Exception {
        firstStart();
        PoiManager poiManager = GuideAtHandApplication.getInstance().getService(PoiManager.class);
        // Adding a reminder for POI 21 schedules an alarm; sending its PendingIntent directly
        // fires it without waiting for the trigger time.
        poiManager.addReminder(poiManager.getPoiById(21));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // The short sleep and the idle let the broadcast's work reach the main looper before
        // notifications are read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under the POI's id, 21, and tapping it opens SplashActivity.
        Notification reminder = shadowOf(notifications).getNotification(21);
        assertEquals("Organ evening starts soon", shadowOf(reminder).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // Once fired, 21 is removed from the Reminders preference, so a reminder notifies once.
        assertFalse(((Collection<?>) GuideAtHandApplication.getInstance().getService(PreferenceService.class).get("Reminders")).contains(21));

        // The receiver is called directly with the push RECEIVE action; its message extra becomes
        // the text of notification 0.
        new NotifyReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Fireworks tonight"));
        assertEquals("Fireworks tonight", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());

        poiManager.addReminder(poiManager.getPoiById(22));
        // Opening the message screen for POI 22 shows a dialog and clears that POI's reminder,
        // leaving no reminder POIs.
        driver.launch(NotifyActivity.class, new Intent().putExtra("message", "Bridge brass band starts soon").putExtra("poiId", 22));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(poiManager.getReminderPois().isEmpty());
    }
}
