package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the Facebook Android SDK 3.x {@code com.facebook.Session} (the SDK is served only as
 * an Android library archive): a plain sign-in stand-in. {@link #openActiveSession} shows the
 * stand-in {@link LoginActivity}, where the user gives the name to sign in with; the session then
 * opens with a new random access token. Sessions are kept in memory only.
 */
public class Session {

    /**
     * Told of each change of the session's state.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final StatusCallback callback;
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private String userName;

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Makes a new active session and shows the sign-in (this stand-in always shows it, whatever
     * allowLoginUI says).
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session(callback);
        activeSession.setState(SessionState.OPENING);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return activeSession;
    }

    /**
     * The sign-in's result: opens the session for the user.
     */
    void open(String name) {
        userName = name;
        accessToken = UUID.randomUUID().toString();
        setState(SessionState.OPENED);
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    /**
     * The signed-in user's name (what the SDK's Graph API "me" request gives).
     */
    public final String getUserName() {
        return userName;
    }

    public final void closeAndClearTokenInformation() {
        accessToken = null;
        userName = null;
        setState(SessionState.CLOSED);
    }

    private void setState(SessionState newState) {
        state = newState;
        if (callback != null) {
            callback.call(this, newState, null);
        }
    }
}
