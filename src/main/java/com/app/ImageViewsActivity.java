/*
 * Shows saved frame images one at a time, full screen, with pinch zoom, and lets the user step
 * between them, delete the current one, share it or hand it to the system as a wallpaper. The list
 * comes from Utils.getFrameDataList() and is reloaded through a main-thread Handler. currentIndex,
 * totalCount and frameData are the shared state that navigation, deletion and display all read and
 * update. Image loading goes through the ImageLoader singleton, and a progress view shown before
 * sharing is hidden again in onActivityResult. Ads and interstitial calls from the base activity
 * run on start and on every navigation tap.
 */
package com.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.objects.FrameData;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.android.progressview.ProgressView;
import com.android.utils.Logger;
import com.android.utils.RequestCodes;
import com.android.utils.ShareUtils;
import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.dialog.ToastHelper;
import com.pelvavex.photosuit.urls.UrlBuilder;

import java.io.File;
import java.util.ArrayList;

public class ImageViewsActivity extends LocalBaseActivity {

    /**
     * Tag passed to Logger.log; it is the runtime simple class name, so a subclass would log under
     * its own name.
     */
    private String logTag = getClass().getSimpleName();
    private ImageView shareButton, downloadButton, wallpaperButton, fullPhotoView;
    private FrameLayout shareFrame, deleteFrame, wallpaperFrame;
    private ToastHelper toastHelper = new ToastHelper();
    private PhotoViewAttacher pinchZoomAttacher;
    private boolean imageLoaded = false;
    private ImageView nextImage,previousImage;
    private FrameLayout nextFrame,previousFrame;
    /**
     * Frames read from the device. It is refilled only inside reloadFrames, and stays empty while
     * storage permission is missing.
     */
    private ArrayList<FrameData> frameList = new ArrayList<>();
    /**
     * Position of frameData in frameList. It starts from the "start" extra, otherwise 0, and
     * navigation keeps it between 0 and totalCount - 1.
     */
    private int currentIndex = 0;
    /**
     * Size of frameList after the last reload. The "total" extra sets it first, but the posted
     * reload replaces it with the real list size.
     */
    private int totalCount = 0;
    /**
     * Frame now on screen. It is either parsed from the "FrameCategory" extra or taken from
     * frameList at currentIndex, and every action button reads its sdcardPath.
     */
    private FrameData frameData;
    ImageLoader imageLoader;
    ProgressView progressView;
    /**
     * The field is built while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper and posted work runs on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Reads the start position, total and an optional JSON-encoded frame from the launch intent.
     * "start" and "total" must be decimal strings because they go through Integer.parseInt.
     */
    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // frame start
            if (bundle.containsKey("start")) {
                String start = bundle.getString("start");
                currentIndex = Integer.parseInt(start);
            }
            //frame total
            if (bundle.containsKey("total")) {
                String total = bundle.getString("total");
                totalCount = Integer.parseInt(total);
            }
            // FrameCategory
            if (bundle.containsKey("FrameCategory")) {
                String frameCategory = bundle.getString("FrameCategory");
                Logger.log(logTag,"FrameCategory Image Deatails::" + frameCategory);
                // create new frame category
                frameData  = new FrameData();
                // Gson replaces the empty FrameData made on the line before. Once this is
                // non-null, reloadFrames(0) skips loadCurrentFrame, and bindViews shows this frame
                // directly.
                frameData = new Gson().fromJson(frameCategory, FrameData.class);
            }
        }
    }

    /**
     * Fetches the ImageLoader singleton. If getInstance throws, imageLoader stays null, and the
     * first displayFrame call will fail.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Order matters. reloadFrames(0) only posts its work, so bindViews runs against an empty
     * frameList. Without a frameData extra, the first loadCurrentFrame does nothing (size 0 is not
     * greater than currentIndex), and the posted reload then shows the frame. Extras must be
     * loaded before both steps because they decide which path is taken.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_views);
        // load extras data
        loadExtras();
        // track screen
        AnalyticsTracker.trackScreen(getActivity(), "Image Views");
        // init imageLoader
        initImageLoader();
        // load frames
        reloadFrames(0);
        //  init views
        bindViews();
        // check connectivity
        if (Utils.isNetworkAvailable(getActivity())) {
            // The banner and the interstitial are requested only when Utils reports a network.
            // Offline, no ad calls are made at start.
            showAdOnLayout(R.id.adLayout);
            // load interstitial
            maybeShowInterstitial();
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Ads and the share dialog are released before super.onDestroy(). Any error is only
            // logged so teardown still completes.
            hideAds(true);
            dismissShareDialog();
        } catch (Exception e) {
            Logger.logError(e);
        }
        super.onDestroy();
    }


    /**
     * Finds every view, wires the two click listeners and attaches zoom to the full photo view. It
     * then shows a frame. This must run after loadExtras, because frameData decides whether
     * displayFrame or loadCurrentFrame is used.
     */
    private void bindViews() {
        // bind views
        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(navClickListener);

        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);

        shareButton = (ImageView) findViewById(R.id.imgShare);
        shareFrame = (FrameLayout) findViewById(R.id.frmShare);
        shareFrame.setOnClickListener(actionClickListener);

        downloadButton = (ImageView) findViewById(R.id.imgDownload);
        // The second action slot is repurposed to delete: its icon is swapped, and its frame is
        // kept as deleteFrame, which the action listener checks for.
        downloadButton.setImageResource(R.drawable.ic_delete);
        deleteFrame = (FrameLayout) findViewById(R.id.frmDownload);
        deleteFrame.setOnClickListener(actionClickListener);

        wallpaperButton = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        wallpaperFrame = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
        wallpaperFrame.setOnClickListener(actionClickListener);

        fullPhotoView = (ImageView) findViewById(R.id.imgFullPhoto);
        // The attacher wraps fullPhotoView for pinch zoom. displayFrame later resets its scale for
        // each new image.
        pinchZoomAttacher = new PhotoViewAttacher(fullPhotoView);
        pinchZoomAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // reset button tints
        resetButtonTints();
        // load frame
       if (frameData!=null) {
           displayFrame();
       }else {
           loadCurrentFrame();
       }
    }
    /**
     * White with MULTIPLY keeps each colour channel unchanged, since multiplying by 255/255 leaves
     * it as is, so all five icons show in their own colours. The disable helpers use the same mode
     * with #4D4D4D, which scales each channel to 77/255, about 30 percent.
     */
    public void resetButtonTints() {
        try {
            // change button colors
            int color = Color.parseColor("#FFFFFF");
            nextImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            previousImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            shareButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            downloadButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            wallpaperButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Shared handler for delete, wallpaper and share. If storage permission is missing, it only
     * requests it and does nothing else, so the user must tap again after granting. All three
     * actions also need frameData to be set.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isPermissionRequested = false;
            //check permissions
            if (!hasStoragePermissions()) {
                isPermissionRequested = true;
                requestStoragePermission(RequestCodes.STORAGE_PERMISSION);
            }
            if (!isPermissionRequested && frameData!=null) {
                // Delete needs a non-empty sdcardPath. After Utils.removeFromDownload,
                // reloadFrames(1) posts a reload, and handleFrameRemoved then sees the reduced
                // totalCount.
                if (v == deleteFrame) {
                    if (frameData.sdcardPath != null && frameData.sdcardPath.length() > 0) {
                        // track deletion
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Image Views", "Delete");
                        // get file instance
                        File file = new File(frameData.sdcardPath);
                        // remove from download
                        Utils.removeFromDownload(getActivity(), file);
                        // reload
                        reloadFrames(1);
                    } else {
                        toastHelper.showToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                    }
                } else if (v == wallpaperFrame) {
                    // track wallpaper
                    AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Image Views", "Set As Wallpaper");
                    // set as wallpaper
                    setAsWallpaper();
                } else if (v == shareFrame) {
                    // track share
                    AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Image Views", "Share");
                    // share frame
                    shareCurrent();
                }
            }
        }
    };
    /**
     * Routes taps on the two navigation frames. The images inside them only carry the tint that
     * shows whether a move is possible.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == nextFrame) {
                showNextFrame();
            } else if(v == previousFrame) {
                showPrevFrame();
            }
        }
    };
    /**
     * This runs after a delete, when totalCount is already the new, smaller size and currentIndex
     * still points at the removed slot. For 5 frames, deleting index 4 gives total 4, so index 4
     * equals total and it steps back to 3. Deleting index 0 shows the frame that moved into index
     * 0. Deleting index 2 of 5 reaches the last branch and steps back to 1. If the list is now
     * empty, the screen closes.
     */
    private void handleFrameRemoved(){
        if (currentIndex == totalCount) {
            if (totalCount == 0) {
                getActivity().onBackPressed();
            } else {
                showPrevFrame();
            }
        } else if (currentIndex == 0) {
            loadCurrentFrame();
        } else{
            showPrevFrame();
        }
    }

    /**
     * Only dims arrows, never brightens them. Brightening happens in showNextFrame and
     * showPrevFrame. With one frame, index 0 is both first and last, so both arrows dim.
     */
    private void updateNavState(){
        if (currentIndex == (totalCount - 1)) {
            disableNextTint();
        }
        if (currentIndex == 0) {
            disablePrevTint();
        }
    }
    /**
     * Dims the next arrow to about 30 percent brightness with MULTIPLY. It is the counterpart of
     * enableNextTint.
     */
    private void disableNextTint(){
        int color = Color.parseColor("#4D4D4D");
        nextImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
    private void enableNextTint(){
        int color = Color.parseColor("#FFFFFF");
        nextImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
    private void disablePrevTint(){
        int color = Color.parseColor("#4D4D4D");
        previousImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
    private void enablePrevTint(){
        int color = Color.parseColor("#FFFFFF");
        previousImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
    /** Moving between works counts towards the interstitial, as paging in My Works does. */
    private void notifyNavigation() {
        showInterstitialIfReady();
    }

    private void refreshAfterNavigation() {
        rotateAd();
    }

    /**
     * Advances only while currentIndex is below totalCount - 1. For 3 frames, index 1 moves to 2,
     * and index 2 stays and dims the arrow. Both branches still call the interstitial and
     * ad-rotation hooks, so a tap at the end also counts.
     */
    private void showNextFrame() {
        if (currentIndex < (totalCount - 1)) {
            currentIndex++;
            enableNextTint();
            enablePrevTint();
            loadCurrentFrame();
            notifyNavigation();
            refreshAfterNavigation();
        } else {
            // At the last frame nothing loads, but the arrow is dimmed in case updateNavState has
            // not run yet for this frame.
            disableNextTint();
            notifyNavigation();
            refreshAfterNavigation();
        }
    }

    /**
     * Mirror of showNextFrame. It steps back while currentIndex > 0, otherwise dims the previous
     * arrow. handleFrameRemoved also uses it to move off a deleted slot.
     */
    private void showPrevFrame() {

        if (currentIndex > 0) {
            currentIndex--;
            enableNextTint();
            enablePrevTint();
            loadCurrentFrame();
            notifyNavigation();
            refreshAfterNavigation();
        } else {
            disablePrevTint();
            notifyNavigation();
            refreshAfterNavigation();
        }
    }

   /**
    * Reloads frameList on the main looper after the current work finishes. msgType 1 means a frame
    * was just deleted and the index needs adjusting. Any other value loads the frame at
    * currentIndex only when no frameData is set yet.
    */
   public void reloadFrames(final int msgType) {
        // run in handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                // clear collection
                frameList.clear();
                // load from device
                if (hasStoragePermissions()) {
                    // Without storage permission the list stays empty and totalCount becomes 0.
                    frameList.addAll(Utils.getFrameDataList());
                }
                // update total count
                totalCount = frameList.size();
                // The delete path uses the new totalCount from the line above. handleFrameRemoved
                // can close the screen when it is 0.
                if (msgType == 1){
                    handleFrameRemoved();
                } else if (frameData == null) {
                    loadCurrentFrame();
                }
            }
        });
    }


    /**
     * Picks frameList[currentIndex] as frameData and shows it. An index at or beyond the list size
     * leaves frameData and the screen unchanged. Exceptions are only logged.
     */
    private void loadCurrentFrame() {
        try {
            if (frameList.size() > currentIndex) {
                frameData = frameList.get(currentIndex);
                // display file
                displayFrame();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Shows frameData in the zoomable view. The loader callbacks update progress, zoom and button
     * state. This needs imageLoader and fullPhotoView to be set, so it must run after
     * initImageLoader and bindViews.
     */
    private void displayFrame() {
        // set as transparent
        fullPhotoView.setImageResource(android.R.color.transparent);
        // Clearing the view first means the previous frame is not left visible while the new one
        // loads.
        fullPhotoView.setImageBitmap(null);
        // load image
        imageLoader.displayImage(UrlBuilder.getFrameUrl(getActivity(), frameData), fullPhotoView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // hide progress
                try {
                    showProgress(false);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // show progress and disable actions
                showProgress(true);
                disableActions();
            }

            // On success the zoom scale is reset to 1 and the attacher is updated so its bounds
            // match the new bitmap. Then delete, wallpaper and share are enabled again and the
            // arrows are dimmed at either end.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // manage reset
                try {
                    showProgress(false);
                    // reset bounds
                    pinchZoomAttacher.setScale(1f);
                    // update zoom bounds
                    pinchZoomAttacher.update();
                    // set flag
                    imageLoaded = true;
                    // enable action buttons
                    enableActions();
                    // update navigation state
                    updateNavState();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }

            // A failed load only hides progress and shows a toast. Action buttons keep whatever
            // enabled state they had.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // hide progress
                try {
                    showProgress(false);
                    // show toast
                    toastHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Turns the three action frames back on. Only a successful image load calls this; a cancelled
     * load calls disableActions instead.
     */
    private void enableActions() {
        deleteFrame.setEnabled(true);
        wallpaperFrame.setEnabled(true);
        shareFrame.setEnabled(true);
    }

    private void disableActions() {
        deleteFrame.setEnabled(false);
        wallpaperFrame.setEnabled(false);
        shareFrame.setEnabled(false);
    }

    /**
     * This shows or hides the progress view. The view is created once and
     * reused. Its colour comes from the saved "APP_COLOR_THEME" value, falling back to "#101010".
     */
    private void showProgress(boolean show) {
        try {
// show/hide progress
            if (show) {
                // create progress view
                if (progressView == null) {
                    progressView = new ProgressView(getActivity());
                }
                // The colour is read again on every show, so a changed theme value applies next
                // time. If the stored string cannot be parsed, Color.parseColor throws, and the
                // surrounding catch logs it, so the view is not run.
                int mainColor = Color.parseColor(Utils.loadString(getActivity(), "APP_COLOR_THEME", "#101010"));
                progressView.setColor(mainColor);
                progressView.run();
            } else {
                // Hiding before any show is a no-op because the view is created only on the show
                // path.
                if (progressView != null) {
                    progressView.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Shares only a frame with a non-empty sdcardPath. Otherwise it shows the same
     * not-in-memory-card toast as delete and wallpaper.
     */
    public void shareCurrent() {
        if (frameData.sdcardPath != null && frameData.sdcardPath.length() > 0) {
            // show share dialog
            showShareDialog(getActivity(), frameData.sdcardPath);
        } else {
            toastHelper.showToast(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * At most one share dialog is kept here. It is null whenever none is open, and onDestroy
     * releases it.
     */
    private AlertDialog shareDialog;

    /**
     * Dismisses the dialog if it is showing, cancels it, then clears the field, so calling this
     * again or with no dialog does nothing.
     */
    private void dismissShareDialog() {
        try {
            if (shareDialog != null) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                // cancel runs even when the dialog is not showing, then the reference is dropped
                // so showShareDialog always builds a fresh one.
                shareDialog.cancel();
                shareDialog = null;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Builds and shows a themed share dialog for the file at path. Any open dialog is closed
     * first. Each target button closes the dialog, logs an analytics event, shows progress and
     * starts the share, and onActivityResult hides that progress later. Build errors are logged,
     * and no dialog is shown.
     */
    public void showShareDialog(Activity context, final String path) {
        try {
            // dismiss share dialog
            dismissShareDialog();
            // build dialog
            AlertDialog.Builder alert = new AlertDialog.Builder(Utils.createDialogTheme(getActivity()));
            View photoView = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_photo_layout, null);
            alert.setView(photoView);
            // preview image
            final ImageView imageView = (ImageView) photoView.findViewById(R.id.crop_photo);
            // clear cached copies of the image
            DiskCacheUtils.removeFromCache("file://" + path, imageLoader.getDiskCache());
            MemoryCacheUtils.removeFromCache("file://" + path, imageLoader.getMemoryCache());
            // load image
            imageLoader.displayImage("file://" + path, imageView);
            // share on facebook
            final ImageView fb = (ImageView) photoView.findViewById(R.id.share_facebook);
            // Each app-specific button follows this pattern with its own package name. Their icons
            // are hidden below when Utils.isPackageInstalled reports the package missing.
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss dialog
                    try {
                        // dismiss dialog
                        dismissShareDialog();
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Share", "Facebook");
                        showProgress(true);
                        ShareUtils.shareToApp(getActivity(), path,
                                getString(R.string.app_name),
                                "com.facebook.katana");
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
            // share on whatsup
            final ImageView wp = (ImageView) photoView.findViewById(R.id.share_whatup);
            wp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss dialog
                    try {
                        // dismiss dialog
                        dismissShareDialog();
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Share", "Whatsup");
                        showProgress(true);
                        ShareUtils.shareToApp(getActivity(), path, getString(R.string.app_name), "com.whatsapp");
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
            // share on instagram
            final ImageView insta = (ImageView) photoView.findViewById(R.id.share_instagram);
            insta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss dialog
                    try {
                        // dismiss dialog
                        dismissShareDialog();
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Share", "Instagram");
                        showProgress(true);
                        ShareUtils.shareToApp(getActivity(), path, getString(R.string.app_name), "com.instagram.android");
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
            // share on g plus
            final ImageView gp = (ImageView) photoView.findViewById(R.id.share_gplus);
            gp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss dialog
                    try {
                        // dismiss dialog
                        dismissShareDialog();
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Share", "G plus");
                        showProgress(true);
                        ShareUtils.shareToApp(getActivity(), path, getString(R.string.app_name), "com.google.android.apps.plus");
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
            // share on twitter
            final ImageView tw = (ImageView) photoView.findViewById(R.id.share_twitter);
            tw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss dialog
                    try {
                        // dismiss dialog
                        dismissShareDialog();
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Share", "Twitter");
                        showProgress(true);
                        ShareUtils.shareToApp(getActivity(), path, getString(R.string.app_name), "com.twitter.android");
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
            // share with any other app
            final ImageView other = (ImageView) photoView.findViewById(R.id.share_other);
            // Share to any app. Unlike the other buttons, it has no package check, and its icon
            // stays visible.
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss dialog
                    try {
                        // dismiss dialog
                        dismissShareDialog();
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Share", "All Share apps");
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                    showProgress(true);
                    ShareUtils.shareToAll(getActivity(), path, getString(R.string.app_name));
                }
            });
            // handle close click
            ImageView close = (ImageView) photoView.findViewById(R.id.iv_close_dialog_ss);
            // Close only dismisses the dialog. No analytics event is logged and no progress is
            // shown.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissShareDialog();
                }
            });
            //if facebook app not available on your device, not display his icon
            if (Utils.isPackageInstalled(getActivity(), "com.facebook.katana")) {
                // The dialog's target icons are shown only for packages Utils reports as
                // installed. The any-app and close icons have no such check.
                fb.setVisibility(View.VISIBLE);
            } else {
                fb.setVisibility(View.GONE);
            }
            // show whatsup icon
            if (Utils.isPackageInstalled(getActivity(), "com.whatsapp")) {
                wp.setVisibility(View.VISIBLE);
            } else {
                wp.setVisibility(View.GONE);
            }
            // show instagram
            if (Utils.isPackageInstalled(getActivity(), "com.instagram.android")) {
                insta.setVisibility(View.VISIBLE);
            } else {
                insta.setVisibility(View.GONE);
            }
            // show google plus
            if (Utils.isPackageInstalled(getActivity(), "com.google.android.apps.plus")) {
                gp.setVisibility(View.VISIBLE);
            } else {
                gp.setVisibility(View.GONE);
            }
            // show twitter
            if (Utils.isPackageInstalled(getActivity(), "com.twitter.android")) {
                tw.setVisibility(View.VISIBLE);
            } else {
                tw.setVisibility(View.GONE);
            }
            // The dialog window gets a transparent background, so only the inflated layout's own
            // drawing shows.
            shareDialog = alert.create();
            shareDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            shareDialog.show();
            int mainColor = Color.parseColor(Utils.loadString(getActivity(), "APP_COLOR_THEME", "#101010"));
            shareDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mainColor);
            shareDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainColor);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Wallpaper needs a non-empty sdcardPath, like share and delete. Otherwise the same toast is
     * shown.
     */
    private void setAsWallpaper() {
        if (frameData.sdcardPath != null && frameData.sdcardPath.length() > 0) {
            setWallpaperFromPath(frameData.sdcardPath);
        } else {
            toastHelper.showToast(getActivity(),getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Scans the file with the media scanner to get its content URI, then offers it to apps through
     * an attach-data chooser. A path that is not an existing regular file does nothing, and no
     * message is shown.
     */
    public void setWallpaperFromPath(String path) {
        try {
            // File
            File file = new File(path);
            if (file.isFile()) {
                // The scan callback is what supplies the content URI used in the intents. The
                // chooser starts only after the scan completes.
                MediaScannerConnection.scanFile(getActivity(), new String[]{
                        file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, final Uri uri) {
                                try {
                                    // MediaScannerConnection delivers onScanCompleted off the main
                                    // thread, so starting activities and touching the progress
                                    // view are moved onto the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            showProgress(false);
                                            Logger.log(logTag, "picUri : " + String.valueOf(uri));
                                            try {
                                                // ACTION_ATTACH_DATA with an image type makes the
                                                // chooser list apps that accept an image to apply,
                                                // such as a wallpaper setter. The chooser title is
                                                // "Set as:".
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(uri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } catch (Exception e) {
                                                Logger.logError(e);
                                                // If the chooser cannot be started, the image is
                                                // opened with a plain ACTION_VIEW as a fallback. A
                                                // second failure is only logged.
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(uri, "image/*");
                                                    startActivity(intent);
                                                } catch (Exception e1) {
                                                    Logger.logError(e1);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger.logError(e);
                                    showProgress(false);
                                    toastHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Logger.logError(e);
            showProgress(false);
            toastHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Returning from any started activity hides the progress view that the share buttons showed
     * before leaving this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // hide loader
        showProgress(false);
    }
}
