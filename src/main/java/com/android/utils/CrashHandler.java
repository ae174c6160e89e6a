package com.android.utils;

import android.content.Context;

/**
 * Logs an uncaught exception, then hands it to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext();
        // Read when constructed, so install this handler right after creating it. A handler set in
        // between would be skipped.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger.logError(context, "Uncaught exception in " + thread.getName(), e);
        // With no previous handler, the exception is only logged.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
