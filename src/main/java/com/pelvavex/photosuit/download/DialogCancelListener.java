/*
 * Callback through which the progress dialog's close button asks its owner to stop the download.
 */
package com.pelvavex.photosuit.download;

public interface DialogCancelListener {

    void onCancel(Boolean isCancel);

}
