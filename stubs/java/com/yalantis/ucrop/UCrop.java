// Stand-in for uCrop's UCrop: builds the crop screen's request and reads its result (request 69, error result 96).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "input_uri";
    static final String EXTRA_OUTPUT_URI = "output_uri";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_ASPECT_RATIO_X = "aspect_ratio_x";
    static final String EXTRA_ASPECT_RATIO_Y = "aspect_ratio_y";
    static final String EXTRA_MAX_WIDTH = "max_width";
    static final String EXTRA_MAX_HEIGHT = "max_height";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    // Use the source picture's own aspect ratio.
    public UCrop useSourceImageAspectRatio() {
        return withAspectRatio(0, 0);
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_WIDTH, width);
        extras.putInt(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.options);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    // The cropped picture's Uri from a RESULT_OK intent.
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    // The error from a result 96 intent.
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        static final String EXTRA_TOOLBAR_TITLE = "toolbar_title";
        static final String EXTRA_TOOLBAR_COLOR = "toolbar_color";
        static final String EXTRA_STATUS_BAR_COLOR = "status_bar_color";
        static final String EXTRA_WIDGET_COLOR = "widget_color";
        static final String EXTRA_COMPRESSION_FORMAT = "compression_format";
        static final String EXTRA_COMPRESSION_QUALITY = "compression_quality";
        static final String EXTRA_HIDE_BOTTOM_CONTROLS = "hide_bottom_controls";
        static final String EXTRA_FREE_STYLE_CROP = "free_style_crop";

        private final Bundle options = new Bundle();

        public void setToolbarTitle(String title) {
            options.putString(EXTRA_TOOLBAR_TITLE, title);
        }

        // Toolbar colour.
        public void setToolbarColor(int color) {
            options.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        // Status bar colour.
        public void setStatusBarColor(int color) {
            options.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        // Active widget colour.
        public void setActiveWidgetColor(int color) {
            options.putInt(EXTRA_WIDGET_COLOR, color);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            options.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        // Compression quality, 0 to 100.
        public void setCompressionQuality(int quality) {
            options.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setHideBottomControls(boolean hideBottomControls) {
            options.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hideBottomControls);
        }

        public void setFreeStyleCropEnabled(boolean freeStyleCrop) {
            options.putBoolean(EXTRA_FREE_STYLE_CROP, freeStyleCrop);
        }
    }
}
