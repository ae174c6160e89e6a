/*
 * Callback that hands a FilterConfig to its listener through onImageReady.
 */
package com.pelvavex.photosuit.callback;

import com.ajscape.pixatoon.lib.FilterConfig;

public interface OnImageReadyListener {
    void onImageReady(FilterConfig image);
}
