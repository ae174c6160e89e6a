/*
 * Downloads one photo from a queue entry into the app's photo directory in the background, while a
 * progress dialog shows the percentage. onPreExecute builds and shows a DownloadProgressDialog
 * whose close button cancels this task. doInBackground opens the preview URL from UrlBuilder,
 * streams the body to a file in 1 KB chunks and publishes the running byte count, which
 * onProgressUpdate turns into a percent for the dialog. Completion and cancellation both end in
 * finishDownload, which dismisses the dialog, deletes the file on failure and hands the result and
 * queue entry to the DownloadResultListener.
 */
package com.pelvavex.photosuit.download;

import android.app.Activity;
import android.app.WallpaperManager;
import android.os.AsyncTask;

import com.android.objects.MyQueue;
import com.android.utils.Logger;
import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;
import com.pelvavex.photosuit.urls.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImageTask extends AsyncTask<String, Long, Boolean> {

    private String TAG = "DownloadImageFile";
    private Activity activity;
    private DownloadProgressDialog progressDialog;

    private DownloadResultListener listener;
    private MyQueue queue;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Content length reported by the server; when it is -1 (unknown), nothing is read and the
     * download fails.
     */
    private long totalBytes;
    private int percent;
    /**
     * Cleared only on the cancellation paths; onPostExecute reports failure while it is false.
     */
    private volatile boolean isRunning = true;
    /**
     * Set at the start of doInBackground; finishDownload uses it to find a partial file and skips
     * deletion while it is still null.
     */
    private String fileName;
    /**
     * Highest percent already sent to the dialog, so repeated progress at the same percent posts
     * nothing.
     */
    private int lastPercent = 0;
    private int mode = 1;

    public DownloadImageTask(Activity activity, MyQueue queue, int mode,
                             DownloadResultListener listener) {

        this.activity = activity;
        this.queue = queue;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The title is the share-preparation text when queue.isShare is true and the
                    // download text otherwise.
                    String title = mode == 2 ?
                            queue.isShare ? activity.getString(R.string.Preparing_to_share) : activity.getString(R.string.Download_image)
                            :
                            queue.isShare ? activity.getString(R.string.Preparing_to_share) : activity.getString(R.string.Download_image);


                    progressDialog = new DownloadProgressDialog(activity, title,

                            new DialogCancelListener() {
                                @Override
                                public void onCancel(Boolean cancel) {
                                    Logger.debug(TAG, "dialogCancelListener::" + cancel);
                                    if (cancel) {
                                        // cancel(true) makes isCancelled() true, which ends the
                                        // read loop, and AsyncTask then calls onCancelled instead
                                        // of onPostExecute.
                                        cancel(true);
                                    }
                                }
                            }
                    );

                    // With touch-outside and back-press cancelling turned off, the close button is
                    // the only way to stop the download from the dialog.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        URLConnection urlConnection = null;
        boolean isSuccess = true;
        int readCount = -1;
        try {
            // finishDownload reuses this field to locate the partial file, so it must be set
            // before any step that can fail.
            fileName = "Photo Effect" + "_" + queue.photo.id + "_" + queue.photo.file + ".jpg";
            Logger.debug(TAG, "starting downloading..." + fileName);

            try {
                // The wallpaper manager's desired minimum size is passed to getPreviewUrl.
                WallpaperManager mWallMgr = WallpaperManager.getInstance(activity);
                int width = mWallMgr.getDesiredMinimumWidth();
                int height = mWallMgr.getDesiredMinimumHeight();
                URL url = new URL(UrlBuilder.getPreviewUrl(activity, queue.photo, height, width));
                Logger.debug(TAG, "url:" + url);
                urlConnection = url.openConnection();

                try {

                    urlConnection.setRequestProperty("accept", "*/*");
                    urlConnection.setRequestProperty("connection", "close");
                    // setRequestProperty replaces an earlier value for the same key, so Keep-Alive
                    // is the connection header that is actually sent.
                    urlConnection.setRequestProperty("connection", "Keep-Alive");
                    urlConnection.setRequestProperty("User-Agent", Utils.loadString(activity, "User_Agent", ""));
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // Connecting and each read give up after 60 seconds, and the timeout lands in
                    // the exception branch below.
                    urlConnection.setConnectTimeout(60000);
                    urlConnection.setReadTimeout(60000);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }

                urlConnection.connect();
                // getContentLength returns -1 when the server sends no length; that value skips
                // the body entirely.
                totalBytes = urlConnection.getContentLength();
                Logger.debug(TAG, "Length of file: " + totalBytes);
                try {
                    if (urlConnection instanceof HttpURLConnection) {
                        // The response code is only logged and does not stop the download by
                        // itself.
                        int code = ((HttpURLConnection) urlConnection).getResponseCode();
                        Logger.debug(TAG, "Length of code: " + code);
                    } else {
                        Logger.debug(TAG, "error - not a http request!");
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }


                if (totalBytes != -1) {
                    inputStream = urlConnection.getInputStream();
                    // finishDownload resolves the same directory with the same call, so both code
                    // paths point at one file.
                    String SDCardRoot = Utils.ensurePhotoDirectory(activity, false);
                    // create a file
                    final File saveFile = new File(SDCardRoot, fileName);
                    Logger.debug(TAG, "Saving Path:" + saveFile.getPath());
                    // createNewFile leaves an existing file in place; FileOutputStream then
                    // truncates it, so a repeated download overwrites it.
                    saveFile.createNewFile();

                    outputStream = new FileOutputStream(saveFile);
                    long readBytes = 0;
                    byte byteArray[] = new byte[1024];
                    // isCancelled is checked before every read, so a cancel takes effect at the
                    // next chunk boundary. publishProgress gets the cumulative count: after three
                    // full chunks it sends 3072.
                    while ((!isCancelled()) && (readCount = inputStream.read(byteArray, 0, byteArray.length)) >= 0) {
                        readBytes += readCount;
                        this.publishProgress(readBytes);
                        outputStream.write(byteArray, 0, readCount);    // write the byteArray
                    }
                    // Marks success for the check after the finally block. If the loop ended
                    // through cancellation, AsyncTask calls onCancelled rather than onPostExecute,
                    // so this result is not the one reported.
                    readCount = 1;
                }

                // On an exception above, the finally block below closes the streams instead.
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (Exception e) {
                // Any failure while connecting, reading or writing leaves readCount at -1, so the
                // task returns false.
                isSuccess = false;
                readCount = -1;
                Logger.printStackTrace(e);
            } finally {
                try {
                    // disconnect releases the HTTP connection whether the download succeeded or
                    // failed.
                    if (urlConnection != null) {
                        if (urlConnection instanceof HttpURLConnection) {
                            ((HttpURLConnection) urlConnection).disconnect();
                        }
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }

            // readCount is -1 only when the length was unknown or an exception occurred.
            if (readCount != -1) {
                Logger.debug(TAG, "successfully to download");
                return true;
            } else {
                Logger.debug(TAG, "failed to download");
                isSuccess = false;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        try {
            if (totalBytes != 0) {
                // Runs on the UI thread. Long arithmetic multiplies before dividing: 51200 of
                // 204800 bytes gives 5120000 / 204800 = 25. The zero check above prevents division
                // by zero.
                percent = (int) ((values[0] * 100 / totalBytes));
                // Only a rise above the last shown percent posts an update, so many 1 KB chunks
                // within the same percent cause one dialog update.
                if (percent > lastPercent) {
                    Logger.debug(TAG, "percent:" + percent);
                    lastPercent = percent;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.updateProgress(percent);
                                }
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        try {
            Logger.debug(TAG, "onPostExecute running::" + isRunning);
            // isRunning is still true here unless a cancellation path cleared it, so a normal
            // completion passes the background result on.
            if (isRunning) {
                // task::finished successfully
                finishDownload(success);
            } else {
                // task maybe cancelled
                finishDownload(false);
            }

            // When the task is marked cancelled, the running flag is cleared and the failure path
            // runs.
            if (isCancelled()) {
                // task has been cancelled
                Logger.debug(TAG, "onPostExecute cancel task::" + isRunning);
                isRunning = false;
                Logger.debug(TAG, "onCancelled running::" + isRunning);
                finishDownload(false);
            }

        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Reporting failure here deletes any partial file and tells the listener the download did
        // not finish.
        isRunning = false;
        Logger.debug(TAG, "onCancelled running::" + isRunning);
        finishDownload(false);
    }

    /**
     * Shared end path: first the dialog is dismissed, then a failed download's file is removed,
     * then the listener is told the result.
     */
    private void finishDownload(boolean success) {
        try {
            // dismiss progress dialog
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e1) {
            Logger.printStackTrace(e1);
        }

        if (success) {
            Logger.debug(TAG, "Wallpaper has been download successfully.");
        } else {
            // remove the partially downloaded file
            try {
                if (activity != null) {
                    // fileName stays null if the task stopped before doInBackground set it; there
                    // is then no file to remove.
                    if (fileName != null) {
                        String SDCardRoot = Utils.ensurePhotoDirectory(activity, false);
                        File saveFile = new File(SDCardRoot, fileName);
                        if (saveFile.exists()) {
                            Utils.removeFromDownload(activity, saveFile);
                            Logger.debug(TAG, "Wallpaper failed to download.");
                        }
                    }
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }

        // The listener gets the same queue entry that started the task, so it can match the result
        // to its request.
        if (listener != null && queue != null) {
            listener.onResult(success, queue);
        }
    }

}
