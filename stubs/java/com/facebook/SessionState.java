package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x {@code SessionState}: the states a {@link Session}
 * passes through.
 */
public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED
}
