/*
 * Runs NotifyReceiver.registerDevice on the thread that executes it, so the receiver can post the
 * registration id to the server away from its own thread. All three fields are fixed at
 * construction.
 */
package hu.miraria.guideathand.notify;

import android.content.Context;

final class RegistrationTask implements Runnable {
    private final NotifyReceiver receiver;
    private final Context context;
    private final String registrationId;

    RegistrationTask(NotifyReceiver receiver, Context context, String registrationId) {
        this.receiver = receiver;
        this.context = context;
        this.registrationId = registrationId;
    }

    public final void run() {
        receiver.registerDevice(context, registrationId);
    }
}
