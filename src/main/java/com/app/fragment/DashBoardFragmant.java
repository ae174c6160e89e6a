/*
 * Shows remote images six at a time in a paged grid with previous and next arrows, and hands a
 * tapped image to the hosting DashboardActivity. All loaded items sit in one list whose positions
 * match their order across pages; it is restored from MyApplication in onCreate and saved back
 * after each response. changePage moves pageIndex and draws the page from that list when enough
 * items are there, or else posts a request. ImageResponseHandler then appends the returned items
 * and sets totalCount, or undoes the index move when nothing usable comes back. Finally showImages
 * redraws the grid. pageIndex, totalCount and imageList are shared by all of these steps.
 */
package com.app.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.objects.Category;
import com.android.objects.ImageData;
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
import com.loopj.android.http.RequestParams;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import cz.msebera.android.httpclient.Header;
import com.pelvavex.photosuit.dialog.ToastHelper;
import com.pelvavex.photosuit.urls.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A fragment that pages through a growing list of images. It keeps pageIndex pointing at a page of
 * six slots, and it turns the arrows and image taps into changePage calls or detail requests on
 * the activity.
 */
public class DashBoardFragmant extends Fragment {

    private String logTag = this.getClass().getSimpleName();
    /**
     * Created lazily by showProgress on first use and reused for every later request.
     */
    ProgressView progressDialog;
    private ToastHelper alertHelper = new ToastHelper();

    private ImageView previousButtonImage;
    private ImageView nextButtonImage;
    private FrameLayout previousButtonFrame;
    private FrameLayout nextButtonFrame;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;

    private TextView noMediaText;
    private TextView pageText;

    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private ProgressBar progressBar4;
    private ProgressBar progressBar5;
    private ProgressBar progressBar6;

    private AsyncHttpClient httpClient;

    ImageLoader imageLoader;
    /**
     * Used only as the default, because onCreate replaces it with the screen width before any
     * image URL is built with it.
     */
    private int thumbSize = 720;

    /**
     * Items in the order the server returned them, page after page, so item i of the full result
     * sits at position i. For example, slot 4 of page 2 reads position 2 * 6 + 3 = 15.
     */
    private ArrayList<ImageData> imageList = new ArrayList<ImageData>();

    /**
     * Image taps go through one listener that works out the tapped item's absolute position from
     * pageIndex and which of the six views was tapped.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // resetImageViews clears the tags and showImages sets them only for slots that have an
            // item, so a tap on an empty slot arrives here with null and is only logged.
            ImageData imageData = (ImageData) v.getTag();
            if (imageData != null) {
                // For example, on page 2 a tap on imageView4 gives 2 * 6 + 3 = 15, the same
                // position showImages read the item from.
                int index = pageIndex * pageSize;
                if (v == imageView1) {
                    index = index + 0;
                } else if (v == imageView2) {
                    index = index + 1;
                } else if (v == imageView3) {
                    index = index + 2;
                } else if (v == imageView4) {
                    index = index + 3;
                } else if (v == imageView5) {
                    index = index + 4;
                } else if (v == imageView6) {
                    index = index + 5;
                }
                openImageDetail(imageData, index);
            } else {
                Logger.debug(logTag, "No photo");
            }
        }
    };

    /**
     * Handles both arrow frames. A tap at either end only greys that arrow, and any other tap
     * moves the page by one through changePage.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // An offline tap shows the settings dialog and leaves the page and the arrows
            // untouched.
            if (!Utils.isOnline(getActivity())) {
                alertHelper.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
                return;
            }

            // (totalCount - 1) / pageSize is integer division and gives the last page index. For
            // example, a total of 13 with pageSize 6 gives 2, so pages 0 to 2 are reachable, and a
            // total of 12 gives 1.
            if (totalCount != 0) {
                Logger.debug(logTag, "page number:" + totalCount / pageSize);
                if (v == nextButtonFrame) {
                    if (pageIndex == (totalCount - 1) / pageSize) {
                        disableNextButton();
                    } else {
                        // Both arrows get the theme colour back before moving. If the new page is
                        // at an end, showImages greys that arrow again once it draws the page.
                        enablePrevButton();
                        enableNextButton();
                        changePage(1);
                        // The activity is told about the page change as soon as the request or
                        // cached draw has been started, before any response arrives.
                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                            if (dashboardActivity != null) {
                                dashboardActivity.onPageChanged();
                            }
                        }
                    }
                } else if (v == previousButtonFrame) {
                    if (pageIndex == 0) {
                        disablePrevButton();
                    } else {
                        enableNextButton();
                        enablePrevButton();
                        changePage(-1);
                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                            if (dashboardActivity != null) {
                                dashboardActivity.onPageChanged();
                            }
                        }
                    }
                }
            } else {
                Logger.debug(logTag, "total page is " + totalCount);
                // A totalCount of 0 means no page data has loaded yet, so either arrow just
                // reloads the first page.
                changePage(0);
            }
        }
    };

    /**
     * Must stay equal to the six image slots, because showImages and the click listener each
     * handle exactly six positions per page.
     */
    private int pageSize = 6;
    /**
     * Zero-based. changePage changes it first, and ImageResponseHandler undoes that change when a
     * response brings no items.
     */
    private int pageIndex = 0;
    /**
     * Stays 0 until a successful response or the MyApplication copy sets it, and pageClickListener
     * treats 0 as nothing loaded yet.
     */
    private int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker
                .trackScreen(getActivity(), "Dashboard");

        // Thumbnails are requested at the full screen width, since this value is passed to
        // UrlBuilder.getWallpaperUrl for every slot.
        thumbSize = ShareUtils.getScreenWidth(getActivity());

        //image loader
        initImageLoader();
        // onCreate runs before onCreateView, so the list is restored before initViews calls
        // changePage(-2). A recreated fragment can therefore draw its cached pages without a new
        // request.
        loadFromApplication(getActivity());
    }

    private void initImageLoader() {
        try{
        // ImageLoader is used through its shared singleton, and any exception here is only logged.
        imageLoader = ImageLoader.getInstance();
        }catch (Exception e){
            Logger.error(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding errors are caught and logged, so the inflated layout is still returned even if a
        // view lookup fails.
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        try {
            initViews(rootView);
        } catch (Exception e) {
            Logger.error(e);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        pageText = (TextView) rootView.findViewById(R.id.txt_page);
        // The page number label is kept invisible, although showImages still updates its text.
        pageText.setVisibility(View.INVISIBLE);

        noMediaText = (TextView) rootView.findViewById(R.id.imgNoMedia);
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_service_available);
        // Hidden until a response with status code 0 or 3 reveals it, and hidden again by any
        // other response.
        noMediaText.setVisibility(View.GONE);

        nextButtonImage = (ImageView) rootView.findViewById(R.id.img_next);
        nextButtonFrame = (FrameLayout) rootView.findViewById(R.id.frm_next);
        nextButtonFrame.setOnClickListener(pageClickListener);
        previousButtonImage = (ImageView) rootView.findViewById(R.id.img_previous);
        previousButtonFrame = (FrameLayout) rootView.findViewById(R.id.frm_previous);
        // Both arrows share pageClickListener, which tells them apart by comparing the clicked
        // view with the two frames.
        previousButtonFrame.setOnClickListener(pageClickListener);

        imageView1 = (ImageView) rootView.findViewById(R.id.image01);
        imageView1.setOnClickListener(imageClickListener);
        imageView2 = (ImageView) rootView.findViewById(R.id.image02);
        imageView2.setOnClickListener(imageClickListener);
        imageView3 = (ImageView) rootView.findViewById(R.id.image03);
        imageView3.setOnClickListener(imageClickListener);
        imageView4 = (ImageView) rootView.findViewById(R.id.image04);
        imageView4.setOnClickListener(imageClickListener);
        imageView5 = (ImageView) rootView.findViewById(R.id.image05);
        imageView5.setOnClickListener(imageClickListener);
        imageView6 = (ImageView) rootView.findViewById(R.id.image06);
        // All six slots share one listener, which uses view identity to find the slot offset.
        imageView6.setOnClickListener(imageClickListener);

        progressBar1 = (ProgressBar) rootView.findViewById(R.id.progressBar01);
        // The per-slot spinners start hidden and are shown only while Universal Image Loader
        // reports that a load is in progress.
        progressBar1.setVisibility(View.GONE);
        progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);
        progressBar3 = (ProgressBar) rootView.findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);
        progressBar4 = (ProgressBar) rootView.findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);
        progressBar5 = (ProgressBar) rootView.findViewById(R.id.progressBar05);
        progressBar5.setVisibility(View.GONE);
        progressBar6 = (ProgressBar) rootView.findViewById(R.id.progressBar06);
        progressBar6.setVisibility(View.GONE);

        // Tints the arrows before the first page loads, so both start in the theme colour until
        // showImages greys the ones at an end.
        applyThemeColor();

        if (Utils.isOnline(getActivity())) {
            // -2 loads the current page without moving the page index
            changePage(-2);
        } else {
            alertHelper.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    public void applyThemeColor() {
        // Reads the stored theme colour, falling back to #101010, and multiplies it into both
        // arrow icons.
        int themeColor = Color.parseColor(Utils.getPreference(getActivity(), "APP_COLOR_THEME", "#101010"));
        nextButtonImage.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        previousButtonImage.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
    }

    private void openImageDetail(ImageData imageData, int index) {
        try {
            // The whole ImageData is serialised with Gson so it can be passed to the activity as a
            // single string.
            String imageJson = new Gson().toJson(imageData);
            Logger.debug(logTag, "Category::" + imageJson);
            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                if (dashboardActivity != null) {
                    // Passes the absolute item position and the total count as strings along with
                    // the JSON, and nothing happens unless the host is a DashboardActivity.
                    dashboardActivity.openImageDetails("" + index, "" + totalCount, imageJson);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void updateNavButtons() {
        // Greys arrows only and never re-enables them; the arrow handlers in pageClickListener
        // restore the colour. For example, with 13 items, page 2 gives 13 / 6 = 2, so next is
        // greyed.
        if (pageIndex == totalCount / pageSize) {
            disableNextButton();
        }
        if (pageIndex == 0) {
            disablePrevButton();
        }
    }

    private void disableNextButton() {
        // Disabled arrows get this fixed colour instead of the theme colour, but they stay
        // clickable. pageClickListener checks the page bounds again on every tap.
        int disabledColor = Color.parseColor("#77777777");
        nextButtonImage.setColorFilter(disabledColor, PorterDuff.Mode.MULTIPLY);
    }

    private void enableNextButton() {
        // The theme preference is read again on every call, so a theme changed since
        // applyThemeColor ran is picked up here.
        int themeColor = Color.parseColor(Utils.getPreference(getActivity(), "APP_COLOR_THEME", "#101010"));
        nextButtonImage.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevButton() {
        int disabledColor = Color.parseColor("#77777777");
        previousButtonImage.setColorFilter(disabledColor, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevButton() {
        int themeColor = Color.parseColor(Utils.getPreference(getActivity(), "APP_COLOR_THEME", "#101010"));
        previousButtonImage.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a request still in flight and drops the client, so its handler does not go on to
        // update this fragment after it is destroyed.
        try {
            if (httpClient != null) {
                httpClient.cancelRequests(getActivity(), true);
                httpClient = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Direction is 1 for next, -1 for previous and 0 for back to the first page. Any other value,
     * such as -2, keeps pageIndex as it is and just reloads the current page. Cached items are
     * shown without a request. Otherwise a request is sent, and ImageResponseHandler later undoes
     * the index change if the server has nothing to return or the request fails.
     */
    public void changePage(int direction) {

        if (Utils.isOnline(getActivity())) {
            try {

                // The old page is cleared before the index moves, so its images never stay on
                // screen while the new page loads.
                resetImageViews();

                if (direction == 1) {
                    pageIndex++;
                } else if (direction == -1) {
                    pageIndex--;
                } else if (direction == 0) {
                    pageIndex = 0;
                }

                // The count of items needed to fill the target page. For example, page 1 needs 1 *
                // 6 + 6 = 12 items, so a list of 12 or more is drawn from the cache.
                int size = pageIndex * pageSize + pageSize;
                if (imageList.size() >= size) {

                    showImages();
                    if (getActivity() instanceof DashboardActivity) {
                        DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                        if (dashboardActivity != null) {
                            dashboardActivity.onLoadFinished();
                        }
                    }

                } else if (totalCount != 0 && totalCount == imageList.size()) {

                    showImages();
                    if (getActivity() instanceof DashboardActivity) {
                        DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                        if (dashboardActivity != null) {
                            dashboardActivity.onLoadFinished();
                        }
                    }

                } else {

                    // Asks for the target page only, passing the position of its first item and
                    // the page size. For example, page 2 sends "12" and "6".
                    RequestParams requestParams = UrlBuilder.buildImageListParams(getActivity(), String.valueOf(pageSize * pageIndex), String.valueOf(pageSize));

                    // Any request still pending on the previous client is cancelled, so only the
                    // newest page request keeps running.
                    if (httpClient != null) {
                        httpClient.cancelRequests(getActivity(), true);
                    }
                    httpClient = new AsyncHttpClient();
                    // The timeout is in milliseconds, which gives 60 seconds.
                    httpClient.setTimeout(60000);
                    httpClient.setEnableRedirects(true);
                    httpClient.setUserAgent(Utils.getPreference(getActivity(), "User_Agent", ""));
                    // The handler keeps the direction, so that it can undo this call's index
                    // change if the server returns nothing.
                    httpClient.post(getActivity(), UrlBuilder.getUrlPrefix03(getActivity()),
                            requestParams, new ImageResponseHandler(direction));
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            alertHelper.showSettingsDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Stores the shared list and the total count in the application.
     */
    public void saveToApplication(Context context, ArrayList<ImageData> imageDataList, int totalCount) {
        try {
            MyApplication appContext = (MyApplication) context.getApplicationContext();
            appContext.setImageDataList(imageDataList);
            appContext.setTotalCount(totalCount);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Restores the shared list and total count. Any failure, such as a context whose application
     * is not MyApplication, is logged and leaves the fields as they were.
     */
    public void loadFromApplication(Context context) {
        try {
            MyApplication appContext = (MyApplication) context.getApplicationContext();
            imageList.clear();
            imageList.addAll(appContext.getImageDataList());
            totalCount = appContext.getTotalCount();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shows or hides one shared ProgressView. Errors either way are only logged, so a dialog
     * problem cannot stop a page load.
     */
    private void showProgress(boolean show) {
        if (show) {
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressView(getActivity());
                }
                // The spinner uses this fixed colour, not the stored theme colour.
                int progressColor = Color.parseColor("#101010");
                progressDialog.setColor(progressColor);
                progressDialog.run();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Draws the page pageIndex points to from imageList. It does nothing when the list is empty,
     * which leaves the placeholders set by resetImageViews.
     */
    private void showImages() {

        if (imageList.size() > 0) {

            // The label is one-based, so page index 0 shows "1".
            pageText.setText("" + (pageIndex + 1));

            int index = pageIndex * pageSize;

            // Arrow states are refreshed on every draw, whether the page came from the cache or
            // from a response.
            updateNavButtons();

            // Each slot is filled only if the list reaches its position. For example, 13 items on
            // page 2 fill just the first slot, and the other five keep the placeholder and a null
            // tag.
            if (imageList.size() > index) {
                // The tag is what imageClickListener reads, so setting it is what makes this slot
                // open its item.
                imageView1.setTag(imageList.get(index));
                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index), thumbSize, false),
                        imageView1, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The spinner tracks this slot's load: it is shown on start and
                                // hidden on completion, failure or cancellation.
                                setLoader1Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setLoader1Visible(false);

                                // One retry with the same URL and no listener, so the retry cannot
                                // trigger a further retry and the spinner stays hidden.
                                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index), thumbSize, false),
                                        imageView1);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoader1Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoader1Visible(false);
                            }
                        });
            }
            // Slots two to six repeat the same steps as slot one, using offsets 1 to 5 from the
            // page's first position.
            if (imageList.size() > index + 1) {
                imageView2.setTag(imageList.get(index + 1));
                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 1), thumbSize, false),
                        imageView2, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoader2Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setLoader2Visible(false);

                                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 1), thumbSize, false),
                                        imageView2);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoader2Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoader2Visible(false);
                            }
                        });
            }
            if (imageList.size() > index + 2) {
                imageView3.setTag(imageList.get(index + 2));
                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 2), thumbSize, false),
                        imageView3, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoader3Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setLoader3Visible(false);

                                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 2), thumbSize, false),
                                        imageView3);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoader3Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoader3Visible(false);
                            }
                        });
            }
            if (imageList.size() > index + 3) {
                imageView4.setTag(imageList.get(index + 3));
                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 3), thumbSize, false),
                        imageView4, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoader4Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setLoader4Visible(false);

                                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 3), thumbSize, false),
                                        imageView4);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoader4Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoader4Visible(false);
                            }
                        });
            }
            if (imageList.size() > index + 4) {
                imageView5.setTag(imageList.get(index + 4));
                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 4), thumbSize, false),
                        imageView5, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoader5Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setLoader5Visible(false);

                                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 4), thumbSize, false),
                                        imageView5);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoader5Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoader5Visible(false);
                            }
                        });
            }
            if (imageList.size() > index + 5) {
                imageView6.setTag(imageList.get(index + 5));
                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 5), thumbSize, false),
                        imageView6, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setLoader6Visible(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setLoader6Visible(false);

                                imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(), imageList.get(index + 5), thumbSize, false),
                                        imageView6);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setLoader6Visible(false);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setLoader6Visible(false);
                            }
                        });
            }
        }
    }

    /**
     * Puts every slot back to the placeholder with no tag and no spinner, and logs any failure.
     */
    private void resetImageViews() {
        try {

            imageView1.invalidate();
            imageView1.setImageResource(R.drawable.home_bg);
            imageView1.setTag(null);
            // Stops a load still pending for an earlier page, so it cannot later cover this slot's
            // placeholder with an old image.
            imageLoader.cancelDisplayTask(imageView1);

            imageView2.invalidate();
            imageView2.setImageResource(R.drawable.home_bg);
            imageView2.setTag(null);
            imageLoader.cancelDisplayTask(imageView2);

            imageView3.invalidate();
            imageView3.setImageResource(R.drawable.home_bg);
            imageView3.setTag(null);
            imageLoader.cancelDisplayTask(imageView3);

            imageView4.invalidate();
            imageView4.setImageResource(R.drawable.home_bg);
            imageView4.setTag(null);
            imageLoader.cancelDisplayTask(imageView4);

            imageView5.invalidate();
            imageView5.setImageResource(R.drawable.home_bg);
            imageView5.setTag(null);
            imageLoader.cancelDisplayTask(imageView5);

            imageView6.invalidate();
            imageView6.setImageResource(R.drawable.home_bg);
            imageView6.setTag(null);
            imageLoader.cancelDisplayTask(imageView6);

            // Spinners are hidden here because cancelled display tasks may not report back to
            // their listeners.
            setLoader1Visible(false);
            setLoader2Visible(false);
            setLoader3Visible(false);
            setLoader4Visible(false);
            setLoader5Visible(false);
            setLoader6Visible(false);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Each slot has its own pair of states: VISIBLE while loading and GONE otherwise, so a hidden
     * spinner takes no layout space.
     */
    public void setLoader1Visible(boolean visible) {
        if (visible) {
            progressBar1.setVisibility(View.VISIBLE);
        } else {
            progressBar1.setVisibility(View.GONE);
        }
    }

    public void setLoader2Visible(boolean visible) {
        if (visible) {
            progressBar2.setVisibility(View.VISIBLE);
        } else {
            progressBar2.setVisibility(View.GONE);
        }
    }

    public void setLoader3Visible(boolean visible) {
        if (visible) {
            progressBar3.setVisibility(View.VISIBLE);
        } else {
            progressBar3.setVisibility(View.GONE);
        }
    }

    public void setLoader4Visible(boolean visible) {
        if (visible) {
            progressBar4.setVisibility(View.VISIBLE);
        } else {
            progressBar4.setVisibility(View.GONE);
        }
    }

    public void setLoader5Visible(boolean visible) {
        if (visible) {
            progressBar5.setVisibility(View.VISIBLE);
        } else {
            progressBar5.setVisibility(View.GONE);
        }
    }

    public void setLoader6Visible(boolean visible) {
        if (visible) {
            progressBar6.setVisibility(View.VISIBLE);
        } else {
            progressBar6.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the response to one page request for the direction that changePage applied. It adds
     * the items or undoes the index move, then saves and redraws.
     */
    private class ImageResponseHandler extends AsyncHttpResponseHandler {

        /**
         * The value passed to changePage: 1, -1, 0 or any other value, such as -2, which leaves
         * the index alone.
         */
        private int direction;

        public ImageResponseHandler(int direction) {
            super();
            this.direction = direction;
        }

        /**
         * Shows the progress view when the request starts. It is hidden again in onFinish(),
         * which also tells the activity that loading has finished.
         */
        @Override
        public void onStart() {
            super.onStart();
            // Each request shows the shared progress view, and onFinish hides it after either
            // success or failure.
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            try {
                String responseStr = new String(response, "UTF-8");
                // An empty body skips all of the handling below, so pageIndex keeps the value
                // changePage gave it.
                if (responseStr.length() > 0) {
                    Logger.debug(logTag, "getImages response:" + responseStr);

                    Type type = new TypeToken<Category>() {
                    }.getType();
                    // Parsed as a Category, whose statuscode decides which branch below runs.
                    Category imageContainer = new Gson().fromJson(responseStr, type);
                    // Status 0 means there is nothing for this page. For example, a next tap from
                    // page 2 had moved the index to 3, and the undo below puts it back to 2 before
                    // the redraw.
                    if (imageContainer != null && imageContainer.statuscode == 0) {

                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }

                        // revert the page change
                        if (direction == 1) {
                            pageIndex--;
                        } else if (direction == -1) {
                            pageIndex++;
                        } else if (direction == 0) {
                            pageIndex = 0;
                        }

                    } else if (imageContainer != null && imageContainer.statuscode == 3) {

                        if (noMediaText.getVisibility() == View.GONE) {
                            noMediaText.setVisibility(View.VISIBLE);
                        }

                        // Status 3 undoes the move in the same way, and also stores the last-page
                        // flag and shows a message dialog.
                        if (direction == 1) {
                            pageIndex--;
                        } else if (direction == -1) {
                            pageIndex++;
                        } else if (direction == 0) {
                            pageIndex = 0;
                        }

                        // The flag is set to true here and cleared by a response that does return
                        // images.
                        Utils.setPreference(getActivity(), Constants.PREF_LAST_PAGE_ENTERED, true);

                        alertHelper.showMessageDialog(getActivity(), getString(R.string.no_service_available), false, true);

                    } else if (imageContainer != null && (imageContainer.statuscode == 1 || imageContainer.statuscode == 2)
                            && imageContainer.imageData != null && !imageContainer.imageData.isEmpty()) {

                        // Images are added only for status 1 or 2 with a non-empty list. Any other
                        // mix falls through to the final else branch.
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }

                        Utils.setPreference(getActivity(), Constants.PREF_LAST_PAGE_ENTERED, false);

                        // Status 2 also stores the interval-changed flag and notifies the
                        // activity, while status 1 clears that flag.
                        if (imageContainer.statuscode == 2) {
                            Utils.setPreference(getActivity(), Constants.PREF_INTERVAL_CHANGED, true);
                            if (getActivity() instanceof DashboardActivity) {
                                DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                                if (dashboardActivity != null) {
                                    dashboardActivity.onIntervalChanged();
                                }
                            }
                        } else {
                            Utils.setPreference(getActivity(), Constants.PREF_INTERVAL_CHANGED, false);
                        }
                        // If this conversion throws, the outer catch only logs it, so none of the
                        // returned items are added and the grid is not redrawn.
                        totalCount = Integer.valueOf(imageContainer.total_count);
                        // Items are appended at the end of the list. They land at their true
                        // positions only when the list held exactly pageIndex * pageSize items
                        // before the request.
                        for (int i = 0; i < imageContainer.imageData.size(); i++) {
                            imageList.add(imageContainer.imageData.get(i));
                        }
                    } else {
                        // Covers a null result, unknown status codes and status 1 or 2 with no
                        // images. Only moves from the next and previous arrows are undone here.
                        if (noMediaText.getVisibility() == View.VISIBLE) {
                            noMediaText.setVisibility(View.GONE);
                        }
                        // No images came back: revert the page change
                        if (direction == 1) {
                            pageIndex--;
                        } else if (direction == -1) {
                            pageIndex++;
                        }
                    }
                    // totalCount is stored in the application's total count and read back
                    // from it in loadFromApplication. The reload also rebuilds imageList from the
                    // stored copy.
                    saveToApplication(getActivity(), imageList, totalCount);
                    loadFromApplication(getActivity());
                    // Redraws the page pageIndex now points to. After an undo this is the earlier
                    // page, whose slots changePage had already cleared.
                    showImages();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success and after failure alike, so the progress view is hidden and the
            // activity is told that loading finished.
            showProgress(false);
            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
                if (dashboardActivity != null) {
                    dashboardActivity.onLoadFinished();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            try {
                // Logs the error, hides the progress view and undoes only arrow moves. The grid is
                // not redrawn here, so the slots keep the placeholders set by changePage.
                Logger.debug(logTag, "error:" + error.getMessage());
                showProgress(false);
                // The request failed: revert the page change
                if (direction == 1) {
                    pageIndex--;
                } else if (direction == -1) {
                    pageIndex++;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
