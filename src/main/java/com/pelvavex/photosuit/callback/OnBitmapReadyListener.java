/*
 * Callback that receives a Bitmap once one is ready for use.
 */
package com.pelvavex.photosuit.callback;

import android.graphics.Bitmap;

public interface OnBitmapReadyListener {
    void onBitmapReady(Bitmap bitmap);
}
