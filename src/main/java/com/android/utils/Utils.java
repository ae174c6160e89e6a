package com.android.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.android.objects.FrameData;
import com.android.objects.ImageData;
import com.app.MyApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Preferences, dates, device facts, the photo folder and the ad rules. Every preference call, under
 * whichever name, reads and writes the one default SharedPreferences store.
 */
public class Utils {

    /** The photo folder's name, and the first part of every name DownloadImageTask writes. */
    private static final String PHOTO_FOLDER = "Photo Effect";
    /**
     * Names are split on this prefix: a name must start with it, and the id ends at the next "_".
     */
    private static final String DOWNLOAD_PREFIX = PHOTO_FOLDER + "_";
    private static final Random random = new Random();

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setPreference(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static String loadString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only a connected network counts, not one still connecting. No active network gives
        // false.
        return network != null && network.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static String formatDate(long time, String pattern) {
        // Locale.US keeps digits and month names fixed, so stored dates read back the same in any
        // locale.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** An unreadable date gives "". */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        try {
            // Parsing is lenient by default, so an out-of-range day or month rolls over instead of
            // failing.
            return new SimpleDateFormat(toPattern, Locale.US).format(new SimpleDateFormat(fromPattern, Locale.US).parse(date));
        } catch (ParseException e) {
            Logger.logException(e);
            return "";
        }
    }

    /**
     * Whole days from the first yyyy-MM-dd date to the second, for example 2016-03-01 to 2016-03-09
     * gives 8. Both are read as UTC midnights, so a daylight-saving change does not shift the count.
     * An unreadable date gives 0.
     */
    public static int daysBetween(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // INTERVAL_DAY is 86,400,000 ms. Division truncates toward zero, so a later from gives
            // a negative count: 2016-03-09 to 2016-03-01 gives -8.
            return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / AlarmManager.INTERVAL_DAY);
        } catch (ParseException e) {
            Logger.logException(e);
            return 0;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID can change after a factory reset and can differ between apps signed with
        // different keys.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Both ends included. */
    public static int randomInRange(int min, int max) {
        // nextInt needs a positive bound, so max must be at least min, and max - min + 1 must not
        // overflow. Example: 1 and 3 give 1, 2 or 3.
        return min + random.nextInt(max - min + 1);
    }

    /** The ids of the pictures already held, comma separated, for the catalogue request. */
    public static String joinImageIds(ArrayList<ImageData> imageDataList) {
        // An empty list gives "", and a null id is joined as "null".
        ArrayList<String> ids = new ArrayList<>();
        for (ImageData imageData : imageDataList) {
            ids.add(imageData.id);
        }
        return TextUtils.join(",", ids);
    }

    public static void showMessage(Activity activity, String msg) {
        ((MyApplication) activity.getApplicationContext()).showToast(activity, msg);
    }

    public static Context createDialogTheme(Activity activity) {
        // Material light alert style, whatever theme the activity itself uses.
        return new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    public static Context getDialogContext(Activity activity) {
        return createDialogTheme(activity);
    }

    public static Typeface getLogoTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getHeadingTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getTextTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface loadMediumFont(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    private static File photoDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PHOTO_FOLDER);
    }

    /**
     * Makes the photo folder when missing and returns its path. When checked, a folder that could
     * not be made gives "".
     */
    public static String ensurePhotoDirectory(Context context, boolean checked) {
        File directory = photoDirectory();
        // mkdirs returns false for a folder that already exists, so its result is not used and
        // isDirectory decides instead.
        directory.mkdirs();
        // Unchecked, the path comes back even when the folder could not be made.
        return !checked || directory.isDirectory() ? directory.getAbsolutePath() : "";
    }

    /** With storage permission held, the photo folder is made at start. */
    public static void updateStorageState(Context context, boolean checked) {
        ensurePhotoDirectory(context, checked);
    }

    /** The folder's files, newest first. */
    private static File[] photoFiles() {
        // listFiles gives null when the folder is missing or unreadable; that becomes an empty
        // array.
        File[] files = photoDirectory().listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // Second before first sorts newest first. The sort is stable, so files with equal
                // times keep the order the listing gave.
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        return files;
    }

    /** The file DownloadImageTask saved for this id ("Photo Effect_<id>_<file>.jpg"), or null. */
    public static String findPhotoFilePath(Context context, String id) {
        for (File file : photoFiles()) {
            // The trailing "_" stops id 12 from matching a file saved for id 123.
            if (file.getName().startsWith(DOWNLOAD_PREFIX + id + "_")) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    public static boolean hasPhotoFileContaining(Context context, String id) {
        return findPhotoFilePath(context, id) != null;
    }

    /** The downloaded pictures, newest first, with id and file read back from their names. */
    public static ArrayList<ImageData> getImageDataList() {
        ArrayList<ImageData> list = new ArrayList<>();
        for (File file : photoFiles()) {
            String name = file.getName();
            // The search starts after the prefix, so the prefix's own "_" is skipped. Example:
            // "Photo Effect_42_sun.jpg" gives id 42 and file sun.
            int idEnd = name.indexOf('_', DOWNLOAD_PREFIX.length());
            if (name.startsWith(DOWNLOAD_PREFIX) && name.endsWith(".jpg") && idEnd > 0) {
                ImageData imageData = new ImageData();
                imageData.id = name.substring(DOWNLOAD_PREFIX.length(), idEnd);
                imageData.file = name.substring(idEnd + 1, name.length() - ".jpg".length());
                imageData.sdcardPath = file.getAbsolutePath();
                list.add(imageData);
            }
        }
        return list;
    }

    /** Every picture in the photo folder, newest first. */
    public static ArrayList<FrameData> getFrameDataList() {
        ArrayList<FrameData> list = new ArrayList<>();
        for (File file : photoFiles()) {
            // Subfolders are left out. Unlike getImageDataList, any file name counts.
            if (file.isFile()) {
                FrameData frameData = new FrameData();
                frameData.sdcardPath = file.getAbsolutePath();
                list.add(frameData);
            }
        }
        return list;
    }

    public static void removeFromDownload(Context context, File file) {
        file.delete();
        ((MyApplication) context.getApplicationContext()).refreshGallery(file);
    }

    public static void unregisterAppFile(Context context, File file) {
        ((MyApplication) context.getApplicationContext()).notifyGalleryScan(file);
    }

    public static boolean isAdViewDisabled(Context context) {
        return getBoolean(context, AppConstants.APP_SHARED_PREF_IS_AD_VIEW_DISABLED, false);
    }

    /**
     * Ads show unless the server disabled them, and only once show_ad_after_days whole days have
     * passed since the first use (last_user_ad_update_date, dd-MM-yyyy; today when not yet stored).
     */
    public static boolean isAdsEnabled(Context context) {
        long now = System.currentTimeMillis();
        // Defaulting to today makes days 0 until a date is stored, so a show_ad_after_days above 0
        // keeps ads off.
        String firstUse = getString(context, "last_user_ad_update_date", formatDate(now, "dd-MM-yyyy"));
        // An unreadable stored date converts to "", daysBetween then gives 0, and ads wait as on
        // the first day.
        int days = daysBetween(convertDateFormat(firstUse, "dd-MM-yyyy", "yyyy-MM-dd"), formatDate(now, "yyyy-MM-dd"));
        // Example: first use 01-03-2016, today 2016-03-09 and show_ad_after_days 7 give 8 >= 7, so
        // ads show.
        return !isAdViewDisabled(context) && days >= getInt(context, "show_ad_after_days", 0);
    }

    public static boolean isAdEnabled(Context context) {
        return isAdsEnabled(context);
    }

    /** Nothing in the app buys the removal; only a test's own call may set this preference. */
    public static boolean isRemoveAdsPurchased(Context context) {
        return getBoolean(context, "remove_ads_purchased", false);
    }

    /** Nothing in the app buys the pro version; only a test's own call may set this preference. */
    public static boolean isProVersion(Context context) {
        return getBoolean(context, "pro_version", false);
    }

    /** 1 Google, 2 Facebook, drawn in proportion to the stored ratios; Google when both are 0. */
    public static int getBannerAdType(Context context) {
        int google = getInt(context, "google_ad_ratio", 100);
        int total = google + getInt(context, "facebook_ad_ratio", 0);
        // Example: ratios 70 and 30 draw from 1 to 100, and 71 to 100 gives Facebook, a 30 in 100
        // chance.
        return total > 0 && randomInRange(1, total) > google ? 2 : 1;
    }

    public static void trackCommonClick(Context context) {
        putInt(context, "Common_Counter", getInt(context, "Common_Counter", 0) + 1);
    }

    /** Every rotate_position-th page change rotates the banner; the count restarts when it does. */
    public static void incrementRotateCount(Context context) {
        putInt(context, "rotate_count", getInt(context, "rotate_count", 0) + 1);
    }

    public static boolean canShowRotateAd(Context context) {
        // Below rotate_position (default 3) nothing changes. At or above it the count is reset, so
        // true comes once per cycle.
        if (getInt(context, "rotate_count", 0) < getInt(context, "rotate_position", 3)) {
            return false;
        }
        putInt(context, "rotate_count", 0);
        return true;
    }

    /** Counted navigations; once the count reaches direct_position the next ready ad is shown. */
    public static void incrementDirectCount(Context context) {
        putInt(context, "direct_count", getInt(context, "direct_count", 0) + 1);
    }

    public static boolean canShowDirectAd(Context context) {
        // Unlike canShowRotateAd, this does not reset. resetDirectCount must follow the shown ad,
        // or every later check stays true.
        return getInt(context, "direct_count", 0) >= getInt(context, "direct_position", 5);
    }

    public static void resetDirectCount(Context context) {
        putInt(context, "direct_count", 0);
    }

    /** A count that reached interstitial_position on the last call (an ad was shown) restarts. */
    public static void prepareInterstitial(Context context) {
        // Run before incrementInterstitialCount. With position 7, calls one to seven count up to 7
        // and the seventh check is true; the eighth call resets to 0, then counts 1.
        if (canShowInterstitial(context)) {
            putInt(context, "interstitial_count", 0);
        }
    }

    public static void incrementInterstitialCount(Context context) {
        putInt(context, "interstitial_count", getInt(context, "interstitial_count", 0) + 1);
    }

    public static boolean canShowInterstitial(Context context) {
        // These defaults (7, with 5 for direct and 3 for rotate) hold until the server's values
        // are stored.
        return getInt(context, "interstitial_count", 0) >= getInt(context, "interstitial_position", 7);
    }

    /** Schedules the daily reminder, starting a day from now, or cancels it. */
    public static void setNotificationRepeat(boolean repeat, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (repeat) {
            // Inexact, so the system may batch and shift it; RTC_WAKEUP wakes the device for it.
            // The same request code and intent make a later call replace this alarm.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, reminder);
        } else {
            // Cancelling needs a PendingIntent equal to the scheduled one: request code 0 and the
            // same receiver class.
            alarmManager.cancel(reminder);
        }
    }
}
