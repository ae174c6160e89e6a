/*
 * Each helper builds an implicit intent and starts it from the given activity. Picture shares
 * attach the file as EXTRA_STREAM and start for a result with request code 108. Store and
 * more-apps links use market: addresses, while the app share sends a web store link as text. The
 * size helpers read the display metrics of the context's resources.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.android.objects.ImageData;
import com.fashion.cartoon.photo.editor.R;
import com.pelvavex.photosuit.urls.UrlBuilder;

import java.io.File;

/**
 * Sharing pictures and the app, store pages, screen sizes and the ad test devices.
 */
public class ShareUtils {

    public static final String TEST_DEVICE_1 = "YOUR_TEST_DEVICE_ID_1";
    public static final String TEST_DEVICE_2 = "YOUR_TEST_DEVICE_ID_2";
    public static final String TEST_DEVICE_3 = "YOUR_TEST_DEVICE_ID_3";
    /**
     * The lower-case names alias the same three strings.
     */
    public static final String testDeviceId = TEST_DEVICE_1;
    public static final String secondTestDeviceId = TEST_DEVICE_2;
    public static final String thirdTestDeviceId = TEST_DEVICE_3;

    private static final String MORE_APPS_URL = "market://dev?id=YOUR_DEVELOPER_ID";
    /** The screens that share have no branch for it; each hides its progress view on any result. */
    private static final int SHARE_REQUEST = 108;

    private static Intent pictureIntent(String path, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    /** The share screen of one app. */
    public static void shareToApp(Activity activity, String path, String subject, String packageName) {
        // setPackage narrows the send to one app; when that app is not installed,
        // ActivityNotFoundException reaches the caller.
        activity.startActivityForResult(pictureIntent(path, subject).setPackage(packageName), SHARE_REQUEST);
    }

    /** The chooser of every app that takes a picture. */
    public static void shareToAll(Activity activity, String path, String subject) {
        // The chooser still starts for a result, so the caller's onActivityResult sees code 108
        // whichever app is picked.
        activity.startActivityForResult(Intent.createChooser(pictureIntent(path, subject), activity.getString(R.string.share)), SHARE_REQUEST);
    }

    public static void shareImage(Activity activity, String path, String subject) {
        shareToAll(activity, path, subject);
    }

    public static void shareFile(Activity activity, String path, String subject) {
        shareToAll(activity, path, subject);
    }

    public static void openStorePage(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    public static void openStorePage(Activity activity, String packageName) {
        // Resolves only where some app handles market: addresses; otherwise
        // ActivityNotFoundException reaches the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void rateApp(Activity activity) {
        openStorePage(activity);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // A web address, not market:, so the link opens for whoever receives the text.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_APPS_URL)));
    }

    /** Opens the picture's full-size address in the browser. */
    public static void buyImage(Activity activity, ImageData imageData) {
        // Sized by getRequiredHeight, the larger screen side, so one request fits both
        // orientations.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlBuilder.getWallpaperUrl(activity, imageData, getRequiredHeight(activity), false))));
    }

    /**
     * Pixels in the current orientation, so width and height swap when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The side of the square picture that covers the screen either way up. */
    public static int getRequiredHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 by 2340 gives 2340 in portrait and landscape alike.
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
