package com.android.utils;

import android.os.SystemClock;

/**
 * Remembers when the exit hint was shown, so a second back press within the time leaves.
 */
public class BackPressHelper {

    private static long exitDeadline = 0;

    public static boolean isExitPending() {
        // Uptime, not wall clock, so a changed system time cannot cut or stretch the window.
        return SystemClock.uptimeMillis() < exitDeadline;
    }

    public static void startExitTimer(long millis) {
        exitDeadline = SystemClock.uptimeMillis() + millis;
    }
}
