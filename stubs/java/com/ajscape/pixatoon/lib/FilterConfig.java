// Stands in for Pixatoon's com.ajscape.pixatoon.lib.FilterConfig: the picture the effects work on.
package com.ajscape.pixatoon.lib;

import android.graphics.Bitmap;

public class FilterConfig {
    private final Bitmap bitmap;

    public FilterConfig(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
