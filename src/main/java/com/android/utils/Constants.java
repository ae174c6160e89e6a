package com.android.utils;

/**
 * Preference keys and request codes of the other screens. A key written here and read through
 * AppConstants is the same key.
 */
public class Constants {
    public static final String KEY_NO_SERVICE = AppConstants.APP_SHARED_PREF_IS_SERVICE_DISABLED;
    public static final String KEY_ADS_DISABLED = AppConstants.APP_SHARED_PREF_IS_AD_VIEW_DISABLED;
    /** Status 2 of a catalogue page; the purchase checks do not read it. */
    public static final String KEY_ADS_REMOVED = "catalogue_ads_removed";
    public static final String PREF_LAST_PAGE_ENTERED = "last_page_entered";
    public static final String PREF_INTERVAL_CHANGED = "interval_changed";

    /** One storage permission request, whichever screen asks. */
    public static final int STORAGE_PERMISSION = 103;
    /**
     * All three names are code 103, so a result for any of them arrives under one request code.
     */
    public static final int STORAGE_PERMISSIONS = STORAGE_PERMISSION;
    public static final int STORAGE_PERMISSION_REQUEST_CODE = STORAGE_PERMISSION;
    /** DashboardActivity opens the downloads once this one is granted. */
    public static final int REQUEST_GALLERY_PERMISSION = 104;
    /**
     * Codes 103 to 106 must stay distinct from each other for any activity that requests more than
     * one.
     */
    public static final int REQUEST_SHARE_PERMISSION = 105;
    public static final int REQ_APP_SETTINGS = 106;
}
