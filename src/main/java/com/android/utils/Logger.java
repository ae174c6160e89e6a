package com.android.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's log calls, written to android.util.Log. Messages go out at debug level, exceptions at
 * error level with their stack trace.
 */
public class Logger {
    /**
     * Tag of every exception entry except logException(Context, String, Throwable), which uses the
     * caller's tag.
     */
    private static final String TAG = "PhotoEffect";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void logError(Context context, String msg, Throwable e) {
        // The context is not used; the message goes out under TAG.
        Log.e(TAG, msg, e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void logException(Context context, String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, "", e);
    }
}
