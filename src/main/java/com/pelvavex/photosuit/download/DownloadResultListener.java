/*
 * Callback that receives the download outcome together with the queue entry it belongs to.
 */
package com.pelvavex.photosuit.download;

import com.android.objects.MyQueue;

public interface DownloadResultListener {

    void onResult(Boolean isSuccess, MyQueue queue);
}
