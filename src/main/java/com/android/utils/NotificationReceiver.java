/*
 * onReceive reads and parses the stored picture, then calls goAsync and hands the load to the
 * image loader. Both loader callbacks run post and then finish the pending result. post makes the
 * channel on newer systems, builds the notification and raises notification_generate_count. A
 * failed load still posts the reminder, just without the picture.
 */
package com.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.android.objects.ImageData;
import com.app.SplashActivity;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvavex.photosuit.urls.UrlBuilder;

/**
 * The reminder alarm set by Utils.setNotificationRepeat. It loads the catalogue picture stored
 * under APP_NOTIFY_DATA and posts a notification showing it, whose tap opens SplashActivity with
 * the extra "notify_open". Nothing is posted while no picture is stored.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * A fixed id, so a new reminder replaces one still showing instead of adding another.
     */
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String json = Utils.loadString(context, "APP_NOTIFY_DATA", "");
        if (json.length() == 0) {
            return;
        }
        ImageData picture = new Gson().fromJson(json, ImageData.class);
        // Keeps the receiver alive until the picture has loaded or failed.
        final PendingResult result = goAsync();
        // The address is sized by the screen width in pixels, for example 1080 on a display 1080
        // wide.
        ImageLoader.getInstance().loadImage(UrlBuilder.getWallpaperUrl(context, picture, ShareUtils.getScreenWidth(context), false),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        post(context, loadedImage);
                        // Calling finish only after post keeps the process alive until the
                        // notification is out; an unfinished result would hold the broadcast until
                        // the system times it out.
                        result.finish();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        post(context, null);
                        result.finish();
                    }
                });
    }

    /** Posts the reminder, with the picture when it loaded, and counts it. */
    private void post(Context context, Bitmap picture) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26; creating one whose id already exists makes no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, SplashActivity.class);
        open.putExtra("notify_open", true);
        // NEW_TASK is needed when starting from outside an activity; CLEAR_TOP reuses a
        // SplashActivity already in the task and clears the screens above it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.title_ideas))
                .setLargeIcon(picture)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The expanded big picture needs a bitmap, so it is added only after a successful load.
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
        // Counts every post, with or without a picture; for example 3 becomes 4.
        Utils.putInt(context, "notification_generate_count", Utils.loadInt(context, "notification_generate_count", 0) + 1);
    }
}
