package com.android.utils;

/**
 * Preference keys and request codes of the home screen.
 */
public class AppConstants {
    /**
     * Constants.KEY_NO_SERVICE and KEY_ADS_DISABLED alias these two keys. Renaming one renames
     * both.
     */
    public static final String APP_SHARED_PREF_IS_SERVICE_DISABLED = "is_service_disabled";
    public static final String APP_SHARED_PREF_IS_AD_VIEW_DISABLED = "is_ad_view_disabled";

    /** SplashActivity.onActivityResult handles 9824: returning from Ideas starts the reminder. */
    public static final int REQUEST_PERMISSION_OPEN_IDEAS = 9824;
    public static final int REQUEST_PERMISSION_OPEN_MY_WORKS = 9825;
}
