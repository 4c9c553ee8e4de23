/*
 * Checks push registration from start to finish. A first start must fire a C2DM REGISTER service
 * intent that carries the sender extra. A REGISTRATION broadcast with a token must then reach the
 * server, which writes it as a query-string line to push_registrations.txt. That line is checked
 * against the device id that LicenseChecker gives and against fixed set and language values.
 */
package hu.miraria.guideathand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import hu.miraria.guideathand.utils.LicenseChecker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Push registration: the main menu asks C2DM for a registration id, and the id that arrives in the
 * REGISTRATION broadcast is stored by the push-registration stand-in.
 */
public class PushRegistrationTest extends MenuTestBase {

    @Test
    public void theRegistrationIdReachesThePushServer() throws Exception {
        firstStart();
        // getNextStartedService returns the oldest recorded service start, so REGISTER has to be
        // the first service the first start launches.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("push.sender@mail.example", register.getStringExtra("sender"));

        // setPackage limits the broadcast to the app's own receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("registration_id", "token-42"));
        String device = new LicenseChecker(RuntimeEnvironment.getApplication()).getDeviceId2();
        String sent = "";
        // The upload does not finish on the main thread, so each round drains the main looper and
        // then sleeps 50 ms. It stops after 100 rounds (about 5 s) or as soon as the file has
        // content.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            sent = AppDriver.sent("push_registrations.txt");
        }
        // The "?" prefix lets Uri read the stored line as a query string, and trim drops the
        // line's trailing newline.
        Uri stored = Uri.parse("?" + sent.trim());
        assertEquals(device, stored.getQueryParameter("deviceId"));
        assertEquals("token-42", stored.getQueryParameter("deviceToken"));
        assertEquals("39", stored.getQueryParameter("set"));
        assertEquals("en", stored.getQueryParameter("language"));
    }
}
