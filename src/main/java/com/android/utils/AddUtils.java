/*
 * Every method casts the context's application context to MyApplication and forwards to one of its
 * instance methods, so callers on any screen reach the same banner.
 */
package com.android.utils;

import android.content.Context;

import com.app.MyApplication;
import com.google.android.gms.ads.AdView;

/**
 * The static face of the banner that MyApplication shares between screens.
 */
public class AddUtils {

    /**
     * Throws ClassCastException when the app's application class is not MyApplication.
     */
    private static MyApplication application(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    /**
     * Unlike the status calls, this passes the caller's own context on to MyApplication.
     */
    public static AdView getAdView(Context context) {
        return application(context).getAdView(context);
    }

    public static boolean isAdLoaded(Context context) {
        return application(context).isAdLoaded();
    }

    public static void loadAd(Context context) {
        application(context).loadAdView(context);
    }

    public static boolean isInitialized(Context context) {
        return application(context).hasAdView();
    }

    public static void destroyAd(Context context) {
        application(context).destroyAdView(context);
    }

    public static void resumeAd(Context context) {
        application(context).resumeAdView();
    }

    public static void pauseAd(Context context) {
        application(context).pauseAdView();
    }
}
