package com.android.utils;

import android.content.Context;

/**
 * Ends the shared banner's life with the home screen, and ends the reload mode that a failed
 * shared banner starts.
 */
public class AdHelper {

    public static void destroy(Context context) {
        // The banner lives in MyApplication, so this ends it for every screen, not for one.
        AddUtils.destroyAd(context);
    }

    /** MyApplication sets "reload_ad_view" when the shared banner fails; this clears it. */
    public static void stopAdReload(Context context) {
        Utils.saveBoolean(context, "reload_ad_view", false);
    }
}
