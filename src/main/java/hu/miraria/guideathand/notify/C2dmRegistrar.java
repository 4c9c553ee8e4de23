/*
 * Asks the platform push service to register the app by starting a service with a registration
 * intent. The intent names a sender account and carries a broadcast PendingIntent that identifies
 * this app. The result arrives later as a separate registration broadcast, which NotifyReceiver
 * handles. dispose does nothing.
 */
package hu.miraria.guideathand.notify;

import android.app.PendingIntent;
import android.content.Intent;

import hu.miraria.guideathand.application.AppModule;
import hu.miraria.guideathand.application.GuideAtHandApplication;

public class C2dmRegistrar implements AppModule {
    private GuideAtHandApplication application;

    public C2dmRegistrar(GuideAtHandApplication application) {
        this.application = application;
    }

    @Override
    public final void dispose() {
    }

    public final void register() {
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(application, 0, new Intent(),
                0));
        registrationIntent.putExtra("sender", "push.sender@mail.example");
        // The push service's package: newer platforms refuse implicit service intents.
        registrationIntent.setPackage("com.google.android.gsf");
        application.startService(registrationIntent);
    }

}
