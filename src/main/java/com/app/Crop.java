package com.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ajscape.pixatoon.ui.MainActivity;

/**
 * The step after the crop screen: opens the editor with the cropped picture.
 */
public class Crop {

    /**
     * The picture goes to the editor as the intent's data, not as an extra.
     */
    public static void start(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
