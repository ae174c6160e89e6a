/*
 * Sets up shared services when the process starts: it stores a user agent string, configures the
 * global image loader and creates the reusable toast. The same instance also keeps one banner
 * AdView for the whole app. loadAdView creates that view, its listener sets adLoaded, getAdView
 * detaches the view from its old layout so another screen can add it, and destroyAdView releases
 * it. Gallery helpers pass saved files to the media scanner. Setting the image list also stores
 * one randomly chosen entry as JSON under APP_NOTIFY_DATA.
 */
package com.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.objects.ImageData;
import com.android.utils.Logger;
import com.android.utils.ShareUtils;
import com.android.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Application-wide holder for the image list shown in the app, the catalogue's total count, one
 * shared toast and one shared banner ad view reused across screens.
 */
public class MyApplication extends Application {

    /**
     * The runtime class's simple name, used as the tag for every log line written here.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Holds a copy of the list given to setImageDataList, so later changes to the caller's list do
     * not reach it.
     */
    private ArrayList<ImageData> imageDataList = new ArrayList<>();
    private int totalCount = 0;

    public AdView adView;
    /**
     * Set true only by the listener's onAdLoaded. loadAdView, a failed load and destroyAdView
     * reset it to false. resumeAdView and pauseAdView act only while it is true.
     */
    public boolean adLoaded = false;

    @Override
    public void onCreate() {
        super.onCreate();

        Utils.setNotificationRepeat(true, getApplicationContext());

        try {
            // The string is the system http.agent value followed by the app's version code and
            // version name in parentheses, for example "...(12;1.3)". It is saved under
            // User_Agent.
            String useragent = System.getProperty("http.agent")+"("+getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode
                    +";"+getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName+")";
            Utils.saveString(getApplicationContext(),"User_Agent",useragent);
            Logger.debug("onCreate", "http.agent:" + Utils.loadString(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }

        // This must run before either adapter calls displayImage, because both rely on the loader
        // configured here.
        initImageLoader();
        // One toast is created up front and reused, so each new message replaces the text on
        // screen instead of queuing another toast.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

    }

    Toast toast;

    public void showToast(Activity activity, final String msg){
        // The work is posted to the activity's UI thread, so showToast can be called from
        // background threads.
        activity.runOnUiThread(new Runnable() {
            int dura = Toast.LENGTH_SHORT;
            @Override
            public void run() {

                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    }
                    toast.setText(msg);
                    // Messages longer than 40 characters stay up longer. A 41-character message
                    // gets LENGTH_LONG, while one of exactly 40 characters gets LENGTH_SHORT.
                    if (msg.length() > 40) dura = Toast.LENGTH_LONG; else dura = Toast.LENGTH_SHORT;
                    toast.setDuration(dura);
                    toast.show();
                }catch (Exception e){
                    Logger.error(e);
                }
            }
        });
    }

    public void initImageLoader(){
        try{
            // Passing true asks for the external cache directory first. The disk cache below is
            // built on this directory.
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            Logger.debug(tag, "cacheDir:" + cacheDir.getAbsolutePath());
            // Default options for every displayImage call. Images are cached in memory and on
            // disk, EXIF orientation is applied, and each image is decoded at 32 bits per pixel,
            // scaled exactly to the target view size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            // Loader threads run at NORM_PRIORITY minus 2, which is 5 - 2 = 3. Only one decoded
            // size per image is kept in memory. The weak-reference memory cache lets the garbage
            // collector reclaim bitmaps, and the disk cache has no size limit.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

        }catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * Asks the media scanner to index one file. When the scan finishes, the callback logs
     * whichever of the path and uri are non-null. For a non-null uri it also calls delete on the
     * content resolver and sends an ACTION_MEDIA_MOUNTED broadcast carrying that uri.
     */
    public void refreshGallery(final File file){
        try{
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()},null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Logger.debug(tag, "Gallery Refreshed Successfully");
                    try{
                        if (path != null) Logger.debug(tag, "Gallery Refreshed path:" + path);
                        if (uri != null) {
                            Logger.debug(tag, "Gallery Refreshed uri:" + uri);
                            getApplicationContext().getContentResolver().delete(uri, null, null);
                            getApplicationContext().sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_MOUNTED,  uri));
                        }
                    }catch (Exception e){
                        Logger.error(e);
                    }
                }
            });
        }catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * Runs the same scan as refreshGallery, but the completion callback only logs the path and
     * uri.
     */
    public void notifyGalleryScan(final File file){
        try{
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()},null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Logger.debug(tag, "Gallery Refreshed Successfully");
                        try{
                        if(uri != null) Logger.debug(tag, "Gallery Refreshed uri:" + uri);
                        if(path != null)  Logger.debug(tag, "Gallery Refreshed path:"+path);
                    }catch (Exception e){
                        Logger.error(e);
                    }
                }
            });
        }catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * The stored entry is picked with Utils.randomInRange between index 0 and size minus 1. With
     * zero or one item nothing is written, and any earlier APP_NOTIFY_DATA value stays in place.
     */
    public void setImageDataList(ArrayList<ImageData> imageDataList) {
        this.imageDataList = new ArrayList<>(imageDataList);

        try{
            if(imageDataList.size() > 1){
                ImageData random_categoryData =   imageDataList.get(Utils.randomInRange(0, imageDataList.size() - 1));
                Gson gson = new Gson();
                String cat_data= gson.toJson(random_categoryData);
                Logger.debug(tag,"Category::"+cat_data);
                Utils.saveString(getApplicationContext(),"APP_NOTIFY_DATA",""+cat_data);
            }
        }catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * Returns the stored list itself, so changes made by a caller change the shared application
     * state.
     */
    public ArrayList<ImageData> getImageDataList() {
        return imageDataList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount(){
        return totalCount;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onMemoryTrimmed() {
    }

    public void clearState(){

    }


    public void trackEvent(String category, String action, String label) {
    }

    public void trackScreen(String path) {

    }

    /**
     * Reports only whether a view object exists, whether or not an ad has loaded into it.
     */
    public boolean hasAdView(){
        if(adView != null)
            return true;
        else
            return false;
    }

    /**
     * Despite its name, this returns true either when an ad has already loaded or when the view
     * reports a load in progress. It returns false when no view exists.
     */
    public boolean isAdLoading(){
        boolean isAdLoading = false;
        if(adView != null && adLoaded){
            isAdLoading = true;
            Logger.debug(tag, "isAdloading:true");
        }else if(adView != null && adView.isLoading()){
            isAdLoading = true;
            Logger.debug(tag, "isAdloading:true");
        } else {
            isAdLoading = false;
            Logger.debug(tag, "isAdloading:false");
        }
        return isAdLoading;
    }

    public boolean isAdLoaded(){
        return adLoaded;
    }

    public void resumeAdView(){
        if(adView != null && adLoaded){
            adView.resume();
        }
    }

    public void pauseAdView(){
        if(adView != null && adLoaded) {
            adView.pause();
        }
    }

    /**
     * Every call builds a new view, clears adLoaded and sends a smart banner request that marks
     * the three ShareUtils test devices. The listener attached afterwards updates this object's
     * fields as the result arrives.
     */
    public void loadAdView(final Context context){
        try{
            adLoaded = false;
            adView = new AdView(context);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adView.setAdSize(AdSize.SMART_BANNER);
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice(ShareUtils.TEST_DEVICE_1)
                    .addTestDevice(ShareUtils.TEST_DEVICE_2)
                    .addTestDevice(ShareUtils.TEST_DEVICE_3)
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(request);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try{
                        adLoaded = false;
                        try{
                            if(adView != null){
                                adView.destroy();
                            }
                            Utils.saveBoolean(context, "reload_ad_view", true);
                        }catch (Exception e){
                            Logger.error(e);
                        }
                        // A failed analytics call is caught by the outer try, so it cannot escape
                        // the ad callback.
                        AnalyticsTracker.trackEvent(context, "Google Play Store", "Admob Ad", "Banner Failed To ReceiveAd");
                    }catch (Exception e){
                        Logger.error(e);
                    }

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Setting this flag is what lets resumeAdView and pauseAdView act on the view
                    // from now on.
                    adLoaded = true;
                    AnalyticsTracker.trackEvent(context, "Google Play Store", "Admob Ad", "Banner Add Displayed");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try{
                        AnalyticsTracker.trackEvent(context, "Google Play Store", "Admob Ad", "Banner Add Clicked");
                    }catch(Exception e){
                        Logger.error(e);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        }catch (Exception e){
            Logger.error(e);
        }
    }

    /**
     * An Android view can have only one parent, so the existing banner is removed from its current
     * layout before being handed back for another screen to add. With no view yet, a load is
     * started, and the returned view may still be empty.
     */
    public AdView getAdView(Context context){
        if(adView != null){
            Logger.debug(tag, "getAdView:!null");
            try{
                if(adView.getParent() != null){
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }catch(Exception e){
                Logger.error(e);
            }
        }else {
            Logger.debug(tag, "getAdView:null");
            loadAdView(context);
        }
        return adView;
    }

    /**
     * The view is detached from its layout, destroyed, and both fields are cleared. The next
     * getAdView call then builds and loads a fresh view.
     */
    public void destroyAdView(Context context){
        try{
            Logger.debug(tag, "call:addDestory");
            if(adView != null) {
                try {
                    if(adView.getParent() != null){
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                }catch (Exception e){
                    Logger.error(e);
                }
                adView.destroy();
            }
            adView = null;
            adLoaded = false;
        }catch (Exception e){
            Logger.error(e);
        }
    }

}
