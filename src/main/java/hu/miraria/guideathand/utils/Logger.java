/*
 * Writes to the Android log under one tag: info at info level, log at debug level, or warning
 * level when given an exception, and error at error level.
 */
package hu.miraria.guideathand.utils;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public void log(String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public void error(String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
