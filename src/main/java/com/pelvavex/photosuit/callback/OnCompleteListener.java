/*
 * Callback with no arguments, invoked to signal that work has finished.
 */
package com.pelvavex.photosuit.callback;

public interface OnCompleteListener {
    void onComplete();
}
