/*
 * Shows one wallpaper image at a time at full size with pinch zoom, lets the user step forward and
 * back through a server-side list, and download, delete, set as wallpaper, buy or share the
 * current image. Arguments give a start index, a total, an optional JSON image and a mode flag.
 * The cached list and total are copied from the application object, and the first image is then
 * either shown directly or looked up by index. Stepping moves currentIndex, then loadCurrentImage
 * shows a cached entry or posts a paged request whose callback appends the page, stores the list
 * back in the application and calls loadCurrentImage again. Downloads run as a task whose listener
 * refreshes the download icon and then sets the wallpaper, shares or toasts, sharing the progress
 * view and button state with the image and HTTP callbacks.
 */
package com.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.Category;
import com.android.objects.ImageData;
import com.android.objects.MyQueue;
import com.android.progressview.ProgressView;
import com.android.utils.Constants;
import com.android.utils.Logger;
import com.android.utils.ShareUtils;
import com.android.utils.Utils;
import com.app.MyApplication;
import com.app.wallpaper.DashboardActivity;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.pelvavex.photosuit.download.DownloadImageTask;
import com.pelvavex.photosuit.download.DownloadResultListener;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.dialog.ToastHelper;
import com.pelvavex.photosuit.urls.UrlBuilder;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailsFragmant extends Fragment {

	private String logTag=getClass().getSimpleName();
	private TextView noMediaText;
	private ImageView nextIcon;
	private ImageView previousIcon;
	private FrameLayout nextButton;
	private FrameLayout previousButton;
	private ImageView downloadIcon;
	private ImageView wallpaperIcon;
	private ImageView searchIcon;
	private FrameLayout downloadButton;
	private FrameLayout wallpaperButton;
	private FrameLayout buyButton;
    private ImageView fullPhotoView;

    private PhotoViewAttacher photoAttacher;
	/**
	 * The image on screen: set from the "Category" argument or from imageList at currentIndex, and
	 * its id is how every action finds an already saved file.
	 */
	ImageData currentImage;
	private ToastHelper messageHelper=new ToastHelper();
	private boolean imageLoaded=false;
	/**
	 * Local copy of the list kept by the application object; pages fetched later are appended here
	 * and the whole list is written back to the application.
	 */
	private ArrayList<ImageData> imageList = new ArrayList<ImageData>();
	/**
	 * Zero-based position in the server's full list. Navigation moves it before any fetch, and
	 * ImageListCallback moves it back when the fetch brings nothing.
	 */
	private int currentIndex=0;
	/**
	 * Server total, so the last valid index is totalCount - 1; onCreate replaces the "total"
	 * argument with the application's stored value.
	 */
	private int totalCount=0;
	/**
	 * Height in pixels passed to the URL builder, computed once in onCreate before any view
	 * exists.
	 */
	private int imageHeight;
	
	/**
	 * Mode where the download button shows a tick, wallpaper and buy are hidden, and a saved
	 * image's path is handed back to the dashboard instead of being deleted.
	 */
	boolean isHandleImage = false;
    ImageLoader imageLoader;
    
    /**
     * "start" and "total" arrive as strings and are parsed, so a missing key keeps the field's
     * default while a non-numeric value throws out of onCreate. For example "3" makes the fourth
     * image the first one shown.
     */
    private void readArguments() {
        Logger.debug(logTag, "getIntentData:1:");
        Bundle  bundleIntent = getArguments();

        if (bundleIntent != null) {
            Logger.debug(logTag, "getIntentData:2:");
            if(bundleIntent.containsKey("start")) {
                currentIndex = Integer.parseInt(bundleIntent.getString("start"));
            }
            if(bundleIntent.containsKey("total")){
                totalCount = Integer.parseInt(bundleIntent.getString("total"));
            }
            if(bundleIntent.containsKey("Category")){
                String data = bundleIntent.getString("Category");
                Logger.debug(logTag, "Category Image Deatails::"+data);
                currentImage =new ImageData();
                Gson gson = new Gson();
                // Gson builds the whole object from JSON; for a null string it returns null, which
                // sends bindViews down the load-by-index path.
                currentImage = gson.fromJson(data, ImageData.class);
            }
            if (bundleIntent.containsKey("isHandleimage")) {
                isHandleImage = bundleIntent.getBoolean("isHandleimage", false);
            }
        }
    }

    /**
     * Takes the library's process-wide loader; any exception is only logged, leaving imageLoader
     * null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.debug(logTag, "onCreate::");
		// Arguments must be read first so currentIndex is set before anything else uses it.
		readArguments();
		AnalyticsTracker.trackScreen(getActivity(),"Image Details");
        initImageLoader();
		// Runs after readArguments, so the application's stored total overwrites the "total"
		// argument unless reading the cache throws.
		loadImageList(getActivity());
		imageHeight=ShareUtils.getRequiredHeight(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {

		Logger.debug(logTag, "onCreateView::");
		View rootView=inflater.inflate(R.layout.fragment_image_details, container, false);
		try {
			bindViews(rootView);
		} catch (Exception e) {
			Logger.error(e);
		}
		return rootView;
	}
	@Override
	public void onDestroyView() {
		try {
			Logger.debug(logTag, "onDestroyView::");
            // Cleanup releases the attacher's hold on the image view; it must happen before super
            // tears the view down.
            if (photoAttacher != null)
                photoAttacher.cleanup();
		} catch (Exception e) {
			Logger.error(e);
		}
		super.onDestroyView();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug(logTag, "onDestroyView::");
	}
    /**
     * Order matters: buttons are found and wired, mode-specific visibility is applied, the zoom
     * attacher is created, the theme tint is set, and only then is the first image requested, so
     * load callbacks find every view ready.
     */
    private void bindViews(View v){
		noMediaText=(TextView)v.findViewById(R.id.imgNoMedia);
		noMediaText.setText(R.string.no_service_available);
		noMediaText.setVisibility(View.GONE);

		nextIcon=(ImageView)v.findViewById(R.id.img_next);
		nextButton = (FrameLayout)v.findViewById(R.id.frm_next);
		nextButton.setOnClickListener(navClickListener);

		previousIcon = (ImageView)v.findViewById(R.id.img_previous);
		previousButton = (FrameLayout)v.findViewById(R.id.frm_previous);
		previousButton.setOnClickListener(navClickListener);
		
		downloadIcon = (ImageView)v.findViewById(R.id.imgDownload);
		downloadButton = (FrameLayout)v.findViewById(R.id.frmDownload);
		downloadButton.setOnClickListener(actionClickListener);
		
		wallpaperIcon = (ImageView)v.findViewById(R.id.imgSetAsWallpaper);
		wallpaperButton = (FrameLayout)v.findViewById(R.id.frmSetAsWallpaper);
		wallpaperButton.setOnClickListener(actionClickListener);
		
		
		searchIcon = (ImageView)v.findViewById(R.id.imgSearch);
		buyButton = (FrameLayout)v.findViewById(R.id.frmSearch);
		buyButton.setOnClickListener(actionClickListener);


		// In handle mode wallpaper and buy are INVISIBLE and keep their layout space; otherwise
		// only buy is removed with GONE.
		if (isHandleImage) {
            downloadIcon.setImageResource(R.drawable.right);
            wallpaperButton.setVisibility(View.INVISIBLE);
            buyButton.setVisibility(View.INVISIBLE);
        } else {
            downloadIcon.setImageResource(R.drawable.ic_down_white);
            buyButton.setVisibility(View.GONE);
        }
		
		fullPhotoView = (ImageView) v.findViewById(R.id.imgFullPhoto);
        // Wraps the image view for pinch zoom; displayImage calls update after each load so the
        // zoom matrix fits the new bitmap.
        photoAttacher = new PhotoViewAttacher(fullPhotoView);
        photoAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        applyColorTheme();
        // An image passed in the arguments is shown without a network check; otherwise it is
        // looked up by currentIndex only when the network is up.
        if (currentImage != null) {
            displayImage();
        } else if (Utils.isNetworkAvailable(getActivity())) {
            loadCurrentImage();
        } else {
            messageHelper.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
	}
	/**
	 * Reads the stored color string (default "#101010"); Color.parseColor throws
	 * IllegalArgumentException on a malformed value. MULTIPLY multiplies each icon pixel by that
	 * color so all five icons take on the theme.
	 */
	public void applyColorTheme() {
        String theme = Utils.loadString(getActivity(), "APP_COLOR_THEME", "#101010");
        int normalColor = Color.parseColor(theme);
        nextIcon.setColorFilter(normalColor, android.graphics.PorterDuff.Mode.MULTIPLY);
        previousIcon.setColorFilter(normalColor, android.graphics.PorterDuff.Mode.MULTIPLY);
        downloadIcon.setColorFilter(normalColor, android.graphics.PorterDuff.Mode.MULTIPLY);
        wallpaperIcon.setColorFilter(normalColor, android.graphics.PorterDuff.Mode.MULTIPLY);
        searchIcon.setColorFilter(normalColor, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

	/**
	 * The download button toggles by file state: with no saved file it starts a download, with one
	 * it either returns the path (handle mode) or deletes the file and refreshes the icon.
	 */
	View.OnClickListener actionClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
            // While storage permission is missing, the tap only asks for it and performs no
            // action. The user has to tap again after granting. Before any image is known, taps do
            // nothing.
            boolean requested = false;
            // The permission check applies only when the host is DashboardActivity; under any
            // other host the action runs at once.
            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity != null) {
                    if (!activity.hasStoragePermissions()) {
                        requested = true;
                        activity.requestStoragePermission(Constants.STORAGE_PERMISSION_REQUEST_CODE);
                    }
                }
            }
            if (requested == false && currentImage != null) {
                if (view == downloadButton) {
                    // A saved file is recognised by a photo file whose name contains the image id,
                    // and that decides download versus delete or return.
                    if (!Utils.hasPhotoFileContaining(getActivity(), currentImage.id)) {
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Image Details", "Download");
                        downloadImage();
                    } else {
                        if (isHandleImage) {
                            navigateDashboard(Utils.findPhotoFilePath(getActivity(), currentImage.id));
                        } else {
                            AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Image Details", "Delete");
                            String path = Utils.findPhotoFilePath(getActivity(), currentImage.id);
                            if (path != null) {
                                File deletFile = new File(path);
                                Utils.removeFromDownload(getActivity(), deletFile);
                                // The icon is refreshed only when a path was found, so it switches
                                // from delete back to download after removal.
                                updateDownloadIcon();
                            }
                        }
                    }
                } else if (view == wallpaperButton) {
                    AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Image Details", "Set As Wallpaper");
                    setAsWallpaper();
                } else if (view == buyButton) {
                    AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Image Details", "Buy");
                    buyImage();
                }
            }
		}
	};

    /**
     * Ignored until an image is known; the purchase flow itself lives in ShareUtils.
     */
    public void buyImage() {
        if (currentImage != null) {
            ShareUtils.buyImage(getActivity(), currentImage);
        }
    }

    /**
     * Hands the path to the host only if it is DashboardActivity; under any other host nothing
     * happens.
     */
    private void navigateDashboard(String path) {
        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity activity = (DashboardActivity) getActivity();
            if (activity != null) {
                activity.finishWithPath(path);
            }
        }
    }

	View.OnClickListener navClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
            // The network is checked first, so an offline tap only shows the settings dialog and
            // leaves currentIndex unchanged.
            if (!Utils.isNetworkAvailable(getActivity())) {
                messageHelper.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
            } else if (view == nextButton) {
                showNextImage();
            } else if (view == previousButton) {
                showPreviousImage();
            }
		}
	};
	/**
	 * Only dims arrows, never re-tints them; showNextImage and showPreviousImage re-tint both
	 * before loading. With totalCount 1 and index 0 both arrows end up dimmed.
	 */
	private void updateNavArrows(){
		if (currentIndex == totalCount - 1) {
			dimNextArrow();
		}
		if (currentIndex == 0) {
			dimPreviousArrow();
		}
	}
	private void dimNextArrow() {
        // A fixed filter color replaces the theme tint to mark that there is nothing further in
        // this direction.
        nextIcon.setColorFilter(Color.parseColor("#77777777"), android.graphics.PorterDuff.Mode.MULTIPLY);
	}

    /**
     * Same color lookup as applyColorTheme, applied to one arrow to undo a dim.
     */
    private void tintNextArrow() {
        String theme = Utils.loadString(getActivity(), "APP_COLOR_THEME", "#101010");
        int normalColor = Color.parseColor(theme);
        nextIcon.setColorFilter(normalColor, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void dimPreviousArrow() {
        previousIcon.setColorFilter(Color.parseColor("#77777777"), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

	private void tintPreviousArrow() {
        String theme = Utils.loadString(getActivity(), "APP_COLOR_THEME", "#101010");
        int normalColor = Color.parseColor(theme);
        previousIcon.setColorFilter(normalColor, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

	/**
	 * With totalCount 10 and index 8, the index becomes 9 and loads; at index 9 nothing moves and
	 * the arrow is dimmed. Both arrows are re-tinted because leaving an end un-dims it, and
	 * updateNavArrows dims again after the load completes if needed.
	 */
	private void showNextImage() {
		if (currentIndex < totalCount - 1) {
			currentIndex++;
            tintNextArrow();
			tintPreviousArrow();
			loadCurrentImage();

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity != null) {
                    // An ad rotation accompanies each successful step, not a blocked one.
                    activity.rotateAd();
                }
            }

		} else {
			dimNextArrow();
		}
	}
	private void showPreviousImage() {
		// Mirrors showNextImage: index 0 cannot go back, so only the previous arrow is dimmed.
		if (currentIndex > 0) {
			currentIndex--;
            tintNextArrow();
            tintPreviousArrow();
            loadCurrentImage();
            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity != null) {
                    activity.rotateAd();
                }
            }
        } else {
            dimPreviousArrow();
        }
	}
    /**
     * Shows the image at currentIndex if it is already in the list. Otherwise it fetches a page
     * starting at that index. When the index is past the last one, it only dims the next arrow.
     */
    private void loadCurrentImage() {
        if (Utils.isNetworkAvailable(getActivity())) {
            try {
                // Guards against an index beyond the total, for example after stepping past a
                // shrinking list.
                if (currentIndex >= totalCount) {
                    dimNextArrow();
                } else {
                    // With six cached images, index 5 is shown from the list, while index 6
                    // triggers a fetch that starts at 6.
                    if (imageList.size() > currentIndex) {
                        currentImage = imageList.get(currentIndex);
                        displayImage();
                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity activity = (DashboardActivity) getActivity();
                            if (activity != null) {
                                // An interstitial is offered after each image taken from the
                                // cache.
                                activity.showInterstitialIfReady();
                            }
                        }
                    } else {
                        // Not cached yet: request the next page from the server
                        fetchImages(1);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            messageHelper.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Cancels any pending list request with interruption allowed, so its callback does not
			// touch views of a destroyed fragment; nulling it makes the next fetch build a fresh
			// client.
			if(httpClient!=null){
				httpClient.cancelRequests(getActivity(), true);
				httpClient=null;
			}
			
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	/**
	 * Number of images asked for per request.
	 */
	private int pageSize=6;
	/**
	 * The direction is stored in the callback so it can undo the index move if the request brings
	 * nothing; the request starts at currentIndex.
	 */
	private void fetchImages(int direction) {
		if(Utils.isNetworkAvailable(getActivity())){
			try {
				RequestParams requestParams = UrlBuilder.buildImageListParams(getActivity(), String.valueOf(currentIndex), String.valueOf(pageSize));
				// Any earlier request is cancelled so only one list callback is in flight at a
				// time.
				if(httpClient!=null){
	    			httpClient.cancelRequests(getActivity(), true);
	    		}
	    		// A fresh client per request, with a 60 second timeout, redirects followed and the
	    		// stored user agent string.
	    		httpClient=new AsyncHttpClient();
	    		httpClient.setTimeout(60 * 1000);
	    		httpClient.setEnableRedirects(true);
	    		httpClient.setUserAgent(Utils.loadString(getActivity(), "User_Agent",""));
	    		httpClient.post(getActivity(), UrlBuilder.getUrlPrefix03(getActivity()), requestParams, new ImageListCallback(direction));
			} catch (Exception e) {
				Logger.error(e);
			}
		}else {
			messageHelper.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
		}
	}
    /**
     * The total count is stored through setTotalCount. loadImageList reads it back from
     * getTotalCount, so these two must stay paired.
     */
    public void saveImageList(Context context, ArrayList<ImageData> results, int totalImageCount) {
        try {
            // Casting the application context throws ClassCastException under any other
            // application class; it is caught and logged, and nothing is stored.
            MyApplication app = (MyApplication) context.getApplicationContext();
            app.setImageDataList(results);
            app.setTotalCount(totalImageCount);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    /**
     * Replaces, not merges, the local list and total with the application's copies.
     */
    public void loadImageList(Context context) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            imageList.clear();
            imageList.addAll(app.getImageDataList());
            totalCount = app.getTotalCount();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
	/**
	 * The single client used for list requests; replaced on every fetch and cancelled in
	 * onDestroy.
	 */
	private AsyncHttpClient httpClient;
	private void displayImage() {
       // Clears the previous bitmap first so the old image does not stay visible while the new one
       // loads.
       fullPhotoView.setImageBitmap(null);
       Logger.debug(logTag,"required_height:"+imageHeight);

       ImageLoadingListener listener = new ImageLoadingListener() {
           @Override
           public void onLoadingCancelled(String imageUri, View view) {
               try {
                   showProgress(false);
                   updateDownloadIcon();
               } catch (Exception e) {
                   Logger.error(e);
               }
           }

           @Override
           public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
               try {
                   showProgress(false);
                   photoAttacher.update();
                   imageLoaded = true;
                   enableActionButtons();
                   updateDownloadIcon();
                   updateNavArrows();
               } catch (Exception e) {
                   Logger.error(e);
               }
           }

           @Override
           public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
               try {
                   showProgress(false);
                   messageHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
               } catch (Exception e) {
                   Logger.error(e);
               }
           }

           @Override
           public void onLoadingStarted(String imageUri, View view) {
               showProgress(true);
               disableActionButtons();
           }
       };
       // The URL is built from the current image and the stored height; the listener above
       // receives every outcome.
       imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), currentImage, imageHeight, false), fullPhotoView, listener);
    }
	/**
	 * loadMode records the direction of the request that created it: 1 forward, -1 back, 0 first
	 * load.
	 */
	private class ImageListCallback extends AsyncHttpResponseHandler {
        private int loadMode;
        public ImageListCallback(int mode) {
            this.loadMode = mode;
        }

        @Override
        public void onStart() {
            super.onStart();
            try {
                disableActionButtons();
                showProgress(true);
                fullPhotoView.setImageResource(android.R.color.transparent);
            } catch (Exception error) {
                Logger.error(error);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
            try {
                String result = new String(responseData, "UTF-8");
                // An empty body skips parsing and the whole save-and-reload step.
                if (result.length() > 0) {
                    Logger.debug(logTag, "getImages response:" + result);
                    Gson gson = new Gson();
                    Category categoryWallpaperImages = gson.fromJson(result, Category.class);
                    if (categoryWallpaperImages != null && categoryWallpaperImages.statuscode == 0) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }
                        // No page was returned: undo the index change of this request
                        if (loadMode == 1) {
                            currentIndex--;
                        } else if (loadMode == -1) {
                            currentIndex++;
                        } else if (loadMode == 0) {
                            // On a first load with no media the index resets to the start.
                            currentIndex = 0;
                        }
                    } else if (categoryWallpaperImages != null && categoryWallpaperImages.statuscode == 3) {
                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }
                        if (loadMode == 1) {
                            currentIndex--;
                        } else if (loadMode == -1) {
                            currentIndex++;
                        } else if (loadMode == 0) {
                            currentIndex = 0;
                        }
                        // Stores a no-service flag that other screens can read, besides showing
                        // the dialog.
                        Utils.saveBoolean(getActivity(), Constants.KEY_NO_SERVICE, true);
                        messageHelper.showMessageDialog(getActivity(), getString(R.string.no_service_available), false, true);
                    } else if (categoryWallpaperImages != null && (categoryWallpaperImages.statuscode == 1 || categoryWallpaperImages.statuscode == 2) && categoryWallpaperImages.imageData != null && !categoryWallpaperImages.imageData.isEmpty()) {
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                        Utils.saveBoolean(getActivity(), Constants.KEY_NO_SERVICE, false);


                        // Status 2 also records that ads are removed and tears down the host's
                        // ads; status 1 clears that flag.
                        if (categoryWallpaperImages.statuscode == 2) {
                            Utils.saveBoolean(getActivity(), Constants.KEY_ADS_REMOVED, true);
                            if (getActivity() instanceof DashboardActivity) {
                                DashboardActivity activity = (DashboardActivity) getActivity();
                                if (activity != null) {
                                    activity.destroyAds();
                                }
                            }
                        } else {
                            Utils.saveBoolean(getActivity(), Constants.KEY_ADS_REMOVED, false);
                        }

                        // The server total arrives as a string; a non-numeric value throws, is
                        // caught below, and the list stays unchanged.
                        totalCount = Integer.valueOf(categoryWallpaperImages.total_count);
                        // Pages are appended in arrival order, so list positions match server
                        // indexes when the page begins at the current list size, as when stepping
                        // one past the last cached image.
                        for (int i = 0; i < categoryWallpaperImages.imageData.size(); i++) {
                            imageList.add(categoryWallpaperImages.imageData.get(i));
                        }
                    } else {
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                        // No images came back: undo the index change of this request
                        if (loadMode == 1) {
                            currentIndex--;
                        } else if (loadMode == -1) {
                            currentIndex++;
                        }
                    }

                    // Writing the list back and re-reading it keeps the application copy and the
                    // local copy the same before the retry.
                    saveImageList(getActivity(), imageList, totalCount);
                    loadImageList(getActivity());
                    loadCurrentImage();

                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onFinish() {
            // Runs after either success or failure, so spinner and buttons are always restored
            // here.
            super.onFinish();
            try {
                showProgress(false);
                enableActionButtons();
                if (getActivity() instanceof DashboardActivity) {
                    DashboardActivity activity = (DashboardActivity) getActivity();
                    if (activity != null) {
                        // An interstitial is offered after each list request ends.
                        activity.showInterstitialIfReady();
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            try {
                // Only currentIndex is restored here; no image is shown again, so the view blanked
                // in onStart stays empty until the next navigation.
                Logger.debug(logTag, "error:" + e.getMessage());
                showProgress(false);
                // The request failed: undo the index change of this request
                if (loadMode == 1) {
                    currentIndex--;
                } else if (loadMode == -1) {
                    currentIndex++;
                }
            } catch (Exception error) {
                Logger.error(error);
            }
        }
    }
    /**
     * Created on first show and reused afterwards.
     */
    ProgressView progressDialog;

    /**
     * The mode's default icon is set first and replaced by the delete icon only when the host is
     * DashboardActivity, storage permission is granted and a saved file exists. In normal mode a
     * saved image shows the delete icon, otherwise the download arrow.
     */
    private void updateDownloadIcon(){
        if(isHandleImage) {
            downloadIcon.setImageResource(R.drawable.right);
        } else {
            downloadIcon.setImageResource(R.drawable.ic_down_white);
        }
        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity activity = (DashboardActivity) getActivity();
            if (activity != null) {
                if (activity.hasStoragePermissions()) {
                    if (Utils.hasPhotoFileContaining(getActivity(), currentImage.id)) {
                        if(isHandleImage){
                            downloadIcon.setImageResource(R.drawable.right);
                        }else{
                            downloadIcon.setImageResource(R.drawable.ic_delete);
                        }
                    }else {
                        if(isHandleImage) {
                            downloadIcon.setImageResource(R.drawable.right);
                        } else {
                            downloadIcon.setImageResource(R.drawable.ic_down_white);
                        }
                    }
                }
            }
        }
    }
	/**
	 * Called on image load complete and on HTTP finish, paired with disableActionButtons on start.
	 */
	private void enableActionButtons(){
		downloadButton.setEnabled(true);
		wallpaperButton.setEnabled(true);
		buyButton.setEnabled(true);
	}
    private void disableActionButtons() {
        downloadButton.setEnabled(false);
        wallpaperButton.setEnabled(false);
        buyButton.setEnabled(false);
    }

    /**
     * Always uses the fixed color, not the theme. Hiding is a no-op until the view has been
     * created once.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow) {
                if (progressDialog == null) {
                    progressDialog = new ProgressView(getActivity());
                }
                progressDialog.setColor(Color.parseColor("#101010"));
                progressDialog.run();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * An unsaved image is first queued for download with isShare set, and queueCallback shares it
     * after saving; a saved one is shared from disk at once.
     */
    public void shareImage() {
        if (currentImage == null) return;
        if (!Utils.hasPhotoFileContaining(getActivity(), currentImage.id)) {
            MyQueue queue = new MyQueue();
            queue.photo = currentImage;
            queue.setAsWallpaper = false;
            queue.isShare = true;
            startQueueTask(getActivity(), queue);

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity != null) {
                    activity.showInterstitialIfReady();
                }
            }
        } else {
            String imagePath = Utils.findPhotoFilePath(getActivity(), currentImage.id);
            ShareUtils.shareImage(getActivity(), imagePath, currentImage.file);
        }
    }

	/**
	 * Same split as shareImage: download first with the wallpaper flag, or hand the saved file
	 * straight to scanAndSetAsImage.
	 */
	private void setAsWallpaper(){
		if(!Utils.hasPhotoFileContaining(getActivity(),currentImage.id)){
			MyQueue queue=new MyQueue();
			queue.photo=currentImage;
			queue.setAsWallpaper=true;
            queue.isShare=false;
            startQueueTask(getActivity(),queue);

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity != null) {
                    activity.showInterstitialIfReady();
                }
            }
		} else {
			scanAndSetAsImage(Utils.findPhotoFilePath(getActivity(),currentImage.id));
		}
	}
	
	/**
	 * Both flags false, so queueCallback ends in the success toast rather than a wallpaper or
	 * share step.
	 */
	private void downloadImage() {
		MyQueue queue=new MyQueue();
		queue.photo=currentImage;
        queue.setAsWallpaper = false;
        queue.isShare = false;
        startQueueTask(getActivity(),queue);

        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity activity = (DashboardActivity) getActivity();
            if (activity != null) {
                activity.showInterstitialIfReady();
            }
        }
	}
	
	/**
	 * Holds only the most recently started download task.
	 */
	DownloadImageTask queueTask;
	DownloadResultListener queueCallback= new DownloadResultListener() {

		@Override
		public void onResult(Boolean result, MyQueue myqueue) {
			// A failed download does nothing here, so no message is shown.
			if (result) {
				String path = Utils.findPhotoFilePath(getActivity(), myqueue.photo.id);
				// No file matched by id means there is nothing to act on.
				if(path==null||path.length()==0)return;
				Logger.debug("sdcardPath", path);
				File file = new File(path);
				Utils.unregisterAppFile(getActivity(),file);
				try {
					// Local broadcast so other screens in the app can react to a new file.
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("image_downloaded"));
				} catch (Exception ex) {
					Logger.error(ex);
				}
				updateDownloadIcon();
				// Wallpaper is checked before share, so a queue with both flags only sets the
				// wallpaper.
				if(myqueue.setAsWallpaper){
					scanAndSetAsImage(path);
				} else if (myqueue.isShare) {
					ShareUtils.shareImage(getActivity(), path, myqueue.photo.file);
				} else {
					messageHelper.showToast(getActivity(), getString(R.string.Downloaded_successfully));
				}

				// In handle mode, after the chosen action, the saved path is also returned to the
				// dashboard.
				if (isHandleImage) {
					navigateDashboard(path);
				}
			}
		}
	};
	private void startQueueTask(Activity context, MyQueue queue) {
		try {
			// An empty or null directory path aborts silently, with no download and no message.
			String path =Utils.ensurePhotoDirectory(getActivity(),true);
			if(path==null||path.length()==0)return;
			
			queueTask=new DownloadImageTask(context,queue,1,queueCallback);
			queueTask.execute();
		} catch (Exception e) {
			Logger.error(e);
		}
		
	}
	public void scanAndSetAsImage(String path) {
		try {
			final File file = new File(path);
			// Only an existing regular file is scanned; any other path does nothing.
			if(file.isFile()){
				MediaScannerConnection.scanFile(getActivity(),
		                new String[] { file.toString() }, null,
		                new MediaScannerConnection.OnScanCompletedListener() {
		                    @Override
		                    public void onScanCompleted(String path, final Uri uri) {
		                        try {
									getActivity().runOnUiThread(new Runnable(){
		                                @Override
		                                public void run() {
		                                	showProgress(false);
		                                	Logger.debug(logTag, "picUri : " + String.valueOf(uri));
		                                	try {
		                                    	// ATTACH_DATA with a chooser lets any app that
		                                    	// handles images take the file, for example as a
		                                    	// wallpaper.
		                                    	Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
		                                        attach.addCategory(Intent.CATEGORY_DEFAULT);
		                                        attach.setDataAndType(uri, "image/*");
		                                        attach.putExtra("mimeType", "image/*");
		                                        startActivity(Intent.createChooser(attach, "Set as:"));
		                                    } catch (Exception e) {
		                                        Logger.error(e);
		                                        try {
		                                            // If the chooser cannot be started, the image is
		                                            // opened for viewing instead.
		                                            Intent intent = new Intent();
		                                            intent.setAction(android.content.Intent.ACTION_VIEW);
		                                            intent.setDataAndType(uri, "image/*");
		                                            startActivity(intent);
		                                        } catch (Exception ex) {
		                                            Logger.error(ex);
		                                        }
		                                    }
		                               }
									});
									
		                        } catch (Exception e) {
		                            Logger.error(e);
		                            showProgress(false);
									messageHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
		                        }
		                    }
		                });	
			}
		} catch (Exception e) {
			// Any failure before the scan starts hides the spinner and shows the load-failed
			// toast.
			Logger.error(e);
			showProgress(false);
			messageHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
		}
	}
	
}
