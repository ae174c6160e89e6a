// Stands in for Pixatoon's com.ajscape.pixatoon.ui.ImageProcessorFactory: hands out the app's image loader.
package com.ajscape.pixatoon.ui;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageProcessorFactory {

    /** The loader MyApplication set up. */
    public static ImageLoader getImageLoader(Activity activity) {
        return ImageLoader.getInstance();
    }
}
