package com.pelvavex.photosuit.analytics;

import android.content.Context;

import com.android.utils.Logger;

/**
 * Screen views and events of the app. Analytics is a service that is not rebuilt here, so each
 * call logs what it would send.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public static void start(Context context) {
        Logger.log(TAG, "start session");
    }

    public static void stop(Context context) {
        Logger.log(TAG, "stop session");
    }

    public static void trackScreen(Context context, String screen) {
        Logger.log(TAG, "screen: " + screen);
    }

    /**
     * AdsTest counts shown interstitials by matching the tail "/ <label>" of this line under TAG,
     * so keep this format and its separators.
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        Logger.log(TAG, "event: " + category + " / " + action + " / " + label);
    }
}
