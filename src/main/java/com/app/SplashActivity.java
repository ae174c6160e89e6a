/*
 * Runs the launch screen of an image app. It seeds stored settings on first run, posts a server
 * meta-data fetch 2 s after creation and a rate-us check 3 s after, and wires home tiles that open
 * an image-source dialog, saved works and ideas. UpdateCallback turns the fetch reply into ad,
 * rating and update settings in shared preferences and caches the raw JSON, which loadMoreApps
 * reads to fill three more-apps slots. The stored counter app_open_count links onCreate,
 * rateCheckRunnable, showRateUsDialog and the rate buttons; -1 means prompting has stopped for
 * good. A picked image goes from the picker (request 1) to the crop screen, which is set up from
 * this screen's widgets, and then to Crop.start.
 */
package com.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ajscape.pixatoon.ui.MainActivity;
import com.android.objects.ResponceData;
import com.android.progressview.ProgressView;
import com.android.utils.AdHelper;
import com.android.utils.AppConstants;
import com.android.utils.BackPressHelper;
import com.android.utils.CrashHandler;
import com.android.utils.Logger;
import com.android.utils.ShareUtils;
import com.android.utils.Utils;
import com.app.wallpaper.DashboardActivity;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import cz.msebera.android.httpclient.Header;
import com.google.gson.reflect.TypeToken;
import com.pelvavex.photosuit.urls.UrlBuilder;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Takes handler, toastHelper, getActivity and requestPermissionWithRationale from
 * LocalBaseActivity, and overrides that base's hasStoragePermissions and requestStoragePermission.
 */
public class SplashActivity extends LocalBaseActivity {

    /**
     * setupViews binds the crop-setting widgets below, and configureCrop and
     * applyCompressionOptions read them at crop time. Whatever the user has entered when startCrop
     * runs decides the ratio, size limit, format and quality.
     */
    private EditText maxHeightEdit;
    private EditText ratioXEdit;
    private EditText ratioYEdit;
    private CheckBox maxSizeCheckBox;
    private SeekBar qualitySeekBar;
    private TextView qualityText;
    private CheckBox hideBottomControlsCheckBox;
    private CheckBox freestyleCropCheckBox;
    private RadioGroup aspectRatioGroup;
    private RadioGroup compressionGroup;
    private EditText maxWidthEdit;
    /**
     * Captured when the activity is constructed and used as the Dialog context in the start tile's
     * listener, because inside that anonymous listener this names the listener, not the activity.
     */
    private Context context = this;

    /**
     * The logo text view is styled in onCreate with the logo typeface.
     */
    private TextView logoText;
    /**
     * The three image/text pairs form the more-apps slots. loadMoreApps stores each slot's package
     * name as the tag on both views, and moreAppsClickListener reads it back.
     */
    private ImageView moreApps1Image;
    private ImageView moreApps2Image;
    private ImageView moreApps3Image;
    private TextView moreApps1Text;
    private TextView moreApps2Text;
    private TextView moreApps3Text;

    /**
     * Home tiles for the image-source dialog, saved works and ideas. Each tile's click listener
     * cancels the pending rate check before doing anything else.
     */
    LinearLayout startLayout, myWorkLayout, ideasLayout;
    /**
     * Kept so dismissRateDialog can close an earlier prompt before showRateUsDialog builds a new
     * one.
     */
    private AlertDialog rateDialog;
    /**
     * Set by initImageManager before onCreate's first loadMoreApps call, and used to load
     * server-supplied slot images.
     */
    ImageLoader imageManager;

    /**
     * Created lazily by toggleProgressDialog on first use and reused for every later show and
     * hide.
     */
    ProgressView progressView;

    /**
     * Opens the store page of the tapped more-apps entry.
     */
    View.OnClickListener moreAppsClickListener = new View.OnClickListener() {
        public void onClick(View view) {

            try {
                // Tapping any slot cancels a pending rate-us check, so the prompt does not pop up
                // while the user is heading to a store page.
                handler.removeCallbacks(rateCheckRunnable);
            } catch (Exception e) {
                Logger.logException(e);
            }

            // The tag is the package name set by loadMoreApps. Placeholder slots get no tag from
            // it, so the null-or-empty check below ignores taps on them.
            String packageName = (String) view.getTag();

            if (packageName != null && packageName.length() != 0) {

                // Without a connection both a toast and a message are shown and nothing is opened.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
                    Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
                    return;
                }

                // All three pairs run the same tracking call and store call; the branches only
                // confirm that the view is one of the six slot views.
                if (view == moreApps1Image || view == moreApps1Text) {
                    try {
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", packageName);
                        ShareUtils.openStorePage(getActivity(), packageName);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == moreApps2Image || view == moreApps2Text) {
                    try {
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", packageName);
                        ShareUtils.openStorePage(getActivity(), packageName);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == moreApps3Image || view == moreApps3Text) {
                    try {
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", packageName);
                        ShareUtils.openStorePage(getActivity(), packageName);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }
    };
    /**
     * Shows the rate-us dialog once the app has been opened often enough.
     */
    Runnable rateCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // A value of -1 in app_open_count means the user chose to rate, so once it is set the
            // prompt never appears again.
            if (Utils.getInt(getActivity(), "app_open_count", 0) != -1) {
                // The prompt needs a connection and a launch count that has reached rate_us_count.
                // For example, with rate_us_count 5 and the count just raised to 5 by onCreate, 5
                // >= 5 shows the dialog 3 s after launch; at 4 nothing happens.
                if (Utils.isNetworkAvailable(getActivity()) && Utils.getInt(getActivity(), "app_open_count", 0) >= Utils.getInt(getActivity(), "rate_us_count", 0)) {
                    showRateUsDialog();
                }
            }
        }
    };
    /**
     * When true, update offers and the service-disabled notice are sent 4 s later as a local
     * broadcast instead of being shown as dialogs on this screen.
     */
    boolean showUpdateInBackground = false;
    /**
     * Requests the app meta data when a connection is available.
     */
    Runnable delayedUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 2 s after onCreate and again on request 111. With no connection it does
            // nothing and does not reschedule itself.
            if (Utils.isNetworkAvailable(getActivity())) {
                fetchAppData();
                // The notification permission is asked for only on a connected run, right after
                // the fetch is started.
                requestNotificationPermission();
            }
        }
    };

    /**
     * Records whether the launch came from a notification: notification_open becomes 1 when the
     * notify_open extra is present and 0 otherwise. When the intent carries no extras bundle at
     * all, the stored value is left unchanged.
     */
    private void handleNotificationExtra() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().hasExtra("notify_open")) {
                Utils.putInt(getActivity(), "notification_open", 1);
            } else {
                Utils.putInt(getActivity(), "notification_open", 0);
            }
        }
    }

    /**
     * This Called every time when activity is created.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The runtime permission prompt is raised before the layout is set. Its answer arrives
        // later through onRequestPermissionsResult with request code 2.
        requestCameraAndStoragePermissions();
        setContentView(R.layout.activity_splash);

        try {
            // Logs a Base64 SHA digest of each signing certificate under the tag KeyHash:. Any
            // failure is only printed and does not stop start-up.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        setupViews();

        // Makes sure a Download folder exists under external storage. A failed mkdirs is not
        // treated as an error; only success is logged.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Download");
        String path = Environment.getExternalStorageDirectory() + "/Download";
        if (!dir.exists()) {
            Logger.log("SampleActivity", "directory " + path + " doesn´t exists!");
            if (dir.mkdirs()) {
                Logger.log("SampleActivity", "directory succesfully created!" + path);
            }
        }
        // An empty LAST_META_DATE means no successful fetch has stored a date yet, so first-run
        // defaults are written. The counters below are seeded only while they still read 0, so
        // values saved by an earlier fetch survive.
        if (Utils.getString(getActivity(), "LAST_META_DATE", "").equals("")) {
            // First-run theme color, read later by the icon tint, the rate dialog's positive
            // button and the progress view.
            Utils.putString(getActivity(), "APP_COLOR_THEME", "#101010");
            Utils.putBoolean(getActivity(), AppConstants.APP_SHARED_PREF_IS_SERVICE_DISABLED, false);
            Utils.putBoolean(getActivity(), AppConstants.APP_SHARED_PREF_IS_AD_VIEW_DISABLED, false);
            Utils.putInt(getActivity(), "notification_open", 0);

            Utils.putInt(getActivity(), "show_ad_after_days", 0);
            Utils.putBoolean(getActivity(), "rotate_data", true);
            Utils.putBoolean(getActivity(), "reload_ad_view", false);
            // The two ad ratios start at 100 and 0 until UpdateCallback stores server values.
            Utils.putInt(getActivity(), "google_ad_ratio", 100);
            Utils.putInt(getActivity(), "facebook_ad_ratio", 0);
            Utils.putBoolean(getActivity(), "show_progress", false);
            // Five launches before the first rate prompt, unless a fetch later stores a server
            // value.
            if (Utils.getInt(getActivity(), "rate_us_count", 0) == 0) {
                Utils.putInt(getActivity(), "rate_us_count", 5);
            }

            if (Utils.getInt(getActivity(), "interstitial_position", 0) == 0) {
                Utils.putInt(getActivity(), "interstitial_position", 7);
            }

            if (Utils.getInt(getActivity(), "direct_position", 0) == 0) {
                Utils.putInt(getActivity(), "direct_position", 5);
            }

            if (Utils.getInt(getActivity(), "rotate_position", 0) == 0) {
                Utils.putInt(getActivity(), "rotate_position", 3);
            }

            // Every branch removes any earlier fetch post and posts a new one 2 s later, so at
            // most one fetch is pending. The first-run branch also seeds the defaults above.
            handler.removeCallbacks(delayedUpdateRunnable);
            handler.postDelayed(delayedUpdateRunnable, 2000);
        } else if (Utils.getString(getActivity(), "LAST_META_DATE", "").equals(Utils.formatDate((new Date()).getTime(), "dd-MM-yyyy"))) {
            handler.removeCallbacks(delayedUpdateRunnable);
            handler.postDelayed(delayedUpdateRunnable, 2000);
        } else {
            handler.removeCallbacks(delayedUpdateRunnable);
            handler.postDelayed(delayedUpdateRunnable, 2000);
        }

        handleNotificationExtra();

        try {
            // Stores a display summary such as " (1080 X 1920 Dpi-420)" under screen_information.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            String strDensity = " (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")";
            Utils.putString(getActivity(), "screen_information", strDensity);

            // Written once, on the first launch where the key is empty, and never refreshed here.
            if (Utils.getString(getActivity(), "last_user_ad_update_date", "").length() == 0) {
                Utils.putString(getApplicationContext(), "last_user_ad_update_date", Utils.formatDate((new Date()).getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Replaces the process-wide default handler for uncaught exceptions each time this screen
        // is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getActivity()));
        AnalyticsTracker.start(getActivity());

        // Must run before loadMoreApps below, which uses imageManager when cached server data
        // exists.
        initImageManager();

        logoText = (TextView) findViewById(R.id.img_splash_logo);
        logoText.setTypeface(Utils.getLogoTypeface(getActivity()));

        startLayout = (LinearLayout) findViewById(R.id.lyStart);
        myWorkLayout = (LinearLayout) findViewById(R.id.lymywork);
        ideasLayout = (LinearLayout) findViewById(R.id.lyIdeas);

        startLayout.setOnClickListener(new View.OnClickListener() {
                                           public void onClick(View view) {
                                               try {
                                                   // Each tile first cancels the rate check and resets
                                                   // Common_Counter before recording the click, so the
                                                   // prompt does not appear after the user has moved
                                                   // on.
                                                   handler.removeCallbacks(rateCheckRunnable);
                                                   Utils.putInt(getActivity(), "Common_Counter", 0);
                                                   Utils.trackCommonClick(getActivity());
                                               } catch (Exception e) {
                                                   Logger.logException(e);
                                               }

                                               // Opens a full-screen dialog with a transparent
                                               // background that offers camera or gallery. It uses
                                               // the context field because this here is the
                                               // listener.
                                               final Dialog dialog=new Dialog(context);
                                               dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                               dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                               dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
                                               dialog.setContentView(R.layout.dialog_media);

                                               // The three views live in dialog_media, so they are
                                               // looked up on the dialog rather than on the
                                               // activity.
                                               LinearLayout ll_camera=(LinearLayout)dialog.findViewById(R.id.ll_camera);
                                               LinearLayout ll_gallry=(LinearLayout)dialog.findViewById(R.id.ll_gallry);
                                               ImageView iv_close_dialog=(ImageView)dialog.findViewById(R.id.iv_close_dialog);

                                               ll_gallry.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       // The dialog is closed before pickImage, which may
                                                       // show a permission request or the image chooser.
                                                       dialog.dismiss();
                                                       pickImage();
                                                   }
                                               });

                                               ll_camera.setOnClickListener(new View.OnClickListener(){
                                                   public void onClick(View v){
                                                       // The camera choice opens MainActivity with the
                                                       // extra flag set to Camera; no result comes back to
                                                       // this screen from it.
                                                       Intent cameraIntent = new Intent(getApplicationContext(), MainActivity.class);
                                                       cameraIntent.putExtra("flag", "Camera");
                                                       startActivity(cameraIntent);
                                                       dialog.dismiss();
                                                   }
                                               })
                                               ;

                                               iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       dialog.dismiss();
                                                   }
                                               });
                                               dialog.show();
                                           }
                                       }
        );

        myWorkLayout.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View view) {
                                                try {
                                                    handler.removeCallbacks(rateCheckRunnable);
                                                    Utils.putInt(getActivity(), "Common_Counter", 0);
                                                    Utils.trackCommonClick(getActivity());
                                                } catch (Exception e) {
                                                    Logger.logException(e);
                                                }
                                                // openMyWorks does its own storage-permission check
                                                // before opening anything.
                                                openMyWorks();
                                            }
                                        }
        );

        ideasLayout.setOnClickListener(new View.OnClickListener() {
                                           public void onClick(View view) {
                                               try {
                                                   handler.removeCallbacks(rateCheckRunnable);
                                                   Utils.putInt(getActivity(), "Common_Counter", 0);
                                                   Utils.trackCommonClick(getActivity());
                                               } catch (Exception e) {
                                                   Logger.logException(e);
                                               }
                                               // openIdeas follows the same permission-then-open
                                               // pattern as openMyWorks.
                                               openIdeas();
                                           }
                                       }

        );

        // Images and labels share moreAppsClickListener, which tells the slots apart by view
        // identity.
        moreApps1Image = (ImageView) findViewById(R.id.img_moreapps_1);
        moreApps2Image = (ImageView) findViewById(R.id.img_moreapps_2);
        moreApps3Image = (ImageView) findViewById(R.id.img_moreapps_3);
        moreApps1Text = (TextView) findViewById(R.id.txt_moreapps_1);
        moreApps1Text.setTypeface(Utils.getTextTypeface(getActivity()));
        moreApps2Text = (TextView) findViewById(R.id.txt_moreapps_2);
        moreApps2Text.setTypeface(Utils.getTextTypeface(getActivity()));
        moreApps3Text = (TextView) findViewById(R.id.txt_moreapps_3);
        moreApps3Text.setTypeface(Utils.getTextTypeface(getActivity()));

        moreApps1Image.setOnClickListener(moreAppsClickListener);
        moreApps2Image.setOnClickListener(moreAppsClickListener);
        moreApps3Image.setOnClickListener(moreAppsClickListener);
        moreApps1Text.setOnClickListener(moreAppsClickListener);
        moreApps2Text.setOnClickListener(moreAppsClickListener);
        moreApps3Text.setOnClickListener(moreAppsClickListener);

        // true shows generic placeholders while no JSON is cached. The fetch posted above later
        // calls loadMoreApps(false) to replace them with server or bundled entries.
        loadMoreApps(true);

        ((TextView) findViewById(R.id.txtcamera)).setTypeface(Utils.getHeadingTypeface(getActivity()));
        ((TextView) findViewById(R.id.txtgallery)).setTypeface(Utils.getHeadingTypeface(getActivity()));
        ((TextView) findViewById(R.id.txtmywork)).setTypeface(Utils.getHeadingTypeface(getActivity()));
        ((TextView) findViewById(R.id.txtmoreapps)).setTypeface(Utils.getTextTypeface(getActivity()));
        ((TextView) findViewById(R.id.txtrate)).setTypeface(Utils.getTextTypeface(getActivity()));
        ((TextView) findViewById(R.id.txtshare)).setTypeface(Utils.getTextTypeface(getActivity()));
        ((TextView) findViewById(R.id.txtfeedback)).setTypeface(Utils.getTextTypeface(getActivity()));

        ImageView iv_gallery = (ImageView) findViewById(R.id.imggallery);
        ImageView iv_camera = (ImageView) findViewById(R.id.imgcamera);
        ImageView iv_myWork = (ImageView) findViewById(R.id.imgmywork);
        ImageView iv_moreapps = (ImageView) findViewById(R.id.imgmoreapps);
        ImageView iv_rate = (ImageView) findViewById(R.id.imgrate);
        ImageView iv_share = (ImageView) findViewById(R.id.imgshare);
        ImageView iv_feedback = (ImageView) findViewById(R.id.imgfeedback);
        try {
            // Tints the tile icons with APP_COLOR_THEME using MULTIPLY. A malformed color string
            // makes parseColor throw; the exception is logged and the icons stay untinted.
            int color = Color.parseColor(Utils.getString(getActivity(), "APP_COLOR_THEME", "#101010"));
            iv_gallery.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            iv_myWork.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            iv_moreapps.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            iv_rate.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            iv_share.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            iv_feedback.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            Logger.logException(e);
        }


        // Storage state is refreshed only when both storage permissions are held, which is always
        // the case below API 23.
        if (hasStoragePermissions()) {
            Utils.updateStorageState(getActivity(), false);
        }

        // Try to refresh the data once every 7 days.
        refreshDataIfStale();

        // The launch counter stays frozen at -1; otherwise it goes up by one each launch, for
        // example from 4 to 5.
        if (Utils.getInt(getActivity(), "app_open_count", 0) != -1) {
            Utils.putInt(getActivity(), "app_open_count", Utils.getInt(getActivity(), "app_open_count", 0) + 1);
        }

        handler.removeCallbacks(rateCheckRunnable);
        // Posted after the increment, so the check 3 s later already counts this launch.
        handler.postDelayed(rateCheckRunnable, 3000);

        // A service-disabled flag stored by an earlier status-3 reply shows the no-service dialog
        // on every launch until a status 1 or 2 reply clears it.
        if (Utils.getBoolean(getActivity(), AppConstants.APP_SHARED_PREF_IS_SERVICE_DISABLED, false)) {
            toastHelper.showMessageDialog(getActivity(), getString(R.string.no_service_available), false, true);
        }

    }

    /**
     * Runs only on API 23 and above. It checks camera and write access, but when either is missing
     * it asks for camera, write and read together under request code 2, which
     * onRequestPermissionsResult passes on to the base class.
     */
    public void requestCameraAndStoragePermissions() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            int permission1 = ContextCompat.checkSelfPermission(this,
                    permissions[0]);
            int permission2 = ContextCompat.checkSelfPermission(this,
                    permissions[1]);
            if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this,
                        permissions,
                        2);
            }
        }
    }

    /**
     * Stores the shared ImageLoader instance. Any exception is logged and leaves imageManager
     * null.
     */
    private void initImageManager() {
        try {
            imageManager = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * This will be called when user want to open My Works activity.
     */
    public void openMyWorks() {
        // Without storage access the caller's request code is used for the permission request.
        // With access, the same constant is reused as the activity request code when
        // MyWorksActivity is started.
        if (!hasStoragePermissions()) {
            requestStoragePermission(AppConstants.REQUEST_PERMISSION_OPEN_MY_WORKS);
        } else {
            try {
                AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.mywork));
                Intent categoryIntent = new Intent(getActivity(), MyWorksActivity.class);
                startActivityForResult(categoryIntent, AppConstants.REQUEST_PERMISSION_OPEN_MY_WORKS);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * This method will refresh data every 7 days
     */
    public void refreshDataIfStale() {
        // A missing key falls back to a fixed old date, so the first run always counts as stale
        // and clears the caches.
        String last_update = Utils.getString(getApplicationContext(), "last_user_update", "01-01-2016");
        String current_update = Utils.formatDate((new Date()).getTime(), "dd-MM-yyyy");
        // Both dates are converted to yyyy-MM-dd before the days are counted. For example, 8 days
        // since the stored date gives 8 > 7 and the caches are cleared; exactly 7 days does not.
        int day_different = Utils.daysBetween(Utils.convertDateFormat(last_update, "dd-MM-yyyy", "yyyy-MM-dd"),
                Utils.convertDateFormat(current_update, "dd-MM-yyyy", "yyyy-MM-dd")
        );
        Logger.log("SampleActivity", "last_update:" + last_update);
        Logger.log("SampleActivity", "current_update:" + current_update);
        Logger.log("SampleActivity", "day_different:" + day_different);
        if (day_different > 7) {
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader != null) {
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    // The stamp is written only after both caches are cleared. If clearing throws
                    // or the loader is null, the stamp stays old and the clear is tried again on
                    // the next launch.
                    Utils.putString(getApplicationContext(), "last_user_update", Utils.formatDate((new Date()).getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Removes both pending runnables so neither runs against a destroyed activity, then
            // releases ads and stops analytics. super.onDestroy still runs if any of these throws.
            AdHelper.destroy(getActivity());
            handler.removeCallbacks(rateCheckRunnable);
            handler.removeCallbacks(delayedUpdateRunnable);
            AnalyticsTracker.stop(getActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onDestroy();
    }

    /**
     * The onClick method for "More Apps" button.
     * This will open play store with more apps.
     *
     * @param v
     */
    public void onClickMoreApps(final View v) {
        // Has the public void (View) form that an android:onClick layout attribute requires.
        // Without a network it shows a message and opens nothing.
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.moreapps));
            ShareUtils.openMoreApps(getActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The onClick method for "Rate Us" button.
     *
     * @param v
     */
    public void onClickRateUs(final View v) {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_rate_us));
            // Writing -1 stops the launch counter and every future rate prompt, even if the user
            // then leaves the store without rating.
            Utils.putInt(getActivity(), "app_open_count", -1);
            ShareUtils.rateApp(getActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The onClick method for "Share App with Friends" button.
     *
     * @param v
     */
    public void onClickShareApp(final View v) {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.shareapp));
            // A connection is checked first here too, the same as for the other menu actions.
            ShareUtils.shareApp(getActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The onClick method for "Send Feedback" button.
     * This will open mail intent as send feedback.
     *
     * @param v
     */

    public void onClickFeedback(final View v) {
        try {
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showMessage(getActivity(), getString(R.string.connection_not_available));
                return;
            }

            AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.feedback));
            // The progress view shown here is hidden when the mail app returns (request 108).
            toggleProgressDialog(true);

            final String AppName = getString(R.string.app_name);
            // The subject is "Feedback for", then the app name, then " downloaded from " and a
            // store label.
            String subject = "Feedback for " + AppName + " downloaded from ";
            subject += "Google Play Store";

            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // Plain-text send intent with only recipient and subject extras; no body is set.
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_address)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);


            PackageManager pm = getPackageManager();
            // Lists every activity that can handle the send intent, so one can be targeted
            // directly.
            List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
            // The loop keeps overwriting best, so when several apps match, the last one in the
            // list wins. With no match the intent is started without a fixed class.
            ResolveInfo best = null;
            // Prefer the Gmail app when it is installed.
            for (final ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;
            if (best != null)
                emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            // Request 108 makes onActivityResult hide the progress view shown above.
            startActivityForResult(emailIntent, 108);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Shows the rate-us dialog.
     */
    public void showRateUsDialog() {
        try {
            // Closes any earlier prompt first, so no more than one rate dialog is open at a time.
            dismissRateDialog();

            // The counter is reset as soon as the prompt appears, so it shows again only after
            // another rate_us_count launches.
            Utils.putInt(getActivity(), "app_open_count", 0);

            // rate_us_title takes the app name as its single format argument; rate_us_desc takes
            // the app name and a store label.
            String title = String.format(getString(R.string.rate_us_title), "" + getString(R.string.app_name));
            String message = String.format(getString(R.string.rate_us_desc), "" + getString(R.string.app_name), "Google Play Store");
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(getActivity()));
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(true);

            // The bold rate button sets the counter to -1 and opens the app's store listing,
            // ending all future prompts.
            builder.setPositiveButton(Html.fromHtml("<b>" + getString(R.string.btn_rate_us) + "</b>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_rate_us) + " Dialog");
                        Utils.putInt(getActivity(), "app_open_count", -1);
                        ShareUtils.rateApp(getActivity());
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            // Remind-later resets the counter to 0, so counting toward the next prompt starts
            // over.
            builder.setNegativeButton(R.string.btn_remind_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.btn_remind_later) + " Dialog");
                        Utils.putInt(getActivity(), "app_open_count", 0);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            // The dismiss and cancel listeners reset the counter to 0 but leave a -1 written by
            // the rate button alone.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (Utils.getInt(getActivity(), "app_open_count", 0) != -1) {
                        Utils.putInt(getActivity(), "app_open_count", 0);
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (Utils.getInt(getActivity(), "app_open_count", 0) != -1) {
                        Utils.putInt(getActivity(), "app_open_count", 0);
                    }
                }
            });
            // Kept in rateDialog so dismissRateDialog can reach this instance later.
            rateDialog = builder.create();
            rateDialog.show();

            // Button colors are set only after show, because AlertDialog creates its buttons when
            // shown and getButton returns null before that.
            int color = Color.parseColor(Utils.getString(getActivity(), "APP_COLOR_THEME", "#101010"));
            rateDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(color);
            rateDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Fetches the app meta data, including available updates, from the server.
     */
    public void fetchAppData() {
        // POSTs the device parameters from UrlBuilder with a 60 s timeout, redirects allowed and
        // the stored User_Agent. UpdateCallback handles the reply asynchronously, so this returns
        // at once.
        if (Utils.isNetworkAvailable(getActivity())) {
            try {
                RequestParams params = UrlBuilder.buildDeviceParams(getActivity());
                // A new client is built on every call, so the settings below apply only to this
                // one request.
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(60000);
                client.setEnableRedirects(true);
                client.setUserAgent(Utils.getString(getActivity(), "User_Agent", ""));
                client.post(getActivity(), UrlBuilder.getUrlPrefix02(getActivity()), params, new UpdateCallback());
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Update Callbacks to fetch data updates
     */
    private class UpdateCallback extends AsyncHttpResponseHandler {

        /**
         * When response call is started
         */
        @Override
        public void onStart() {
            // Initiated the request
            super.onStart();
        }

        /**
         * When server send response it will handle
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // LAST_META_DATE is stamped with today before the body is read. Any reply the client
            // reports as success marks the day, even an empty or unparseable one.
            try {
                Utils.putString(getApplicationContext(), "LAST_META_DATE", Utils.formatDate((new Date()).getTime(), "dd-MM-yyyy"));

                // Successfully got a response
                String content;
                content = new String(responseBody, "UTF-8");
                // An empty body skips everything below.
                if (content.length() > 0) {
                    Logger.log("SampleActivity", "UpdateAppData response:" + content);

                    // notification_generate_count is reset for every non-empty reply, whatever its
                    // status code.
                    Utils.putInt(getActivity(), "notification_generate_count", 0);
                    final Type type = new TypeToken<ResponceData>() {
                    }.getType();
                    // Gson maps the JSON onto ResponceData. Malformed JSON throws, and the outer
                    // catch logs it.
                    final ResponceData responseData = new Gson().fromJson(content, type);

                    // Status codes 1 and 2 are both accepted as normal data, and only then is the
                    // raw JSON cached for loadMoreApps. Status code 3 marks the service
                    // disabled. Any other code changes nothing.
                    if (responseData != null && (responseData.statuscode == 1 || responseData.statuscode == 2)) {
                        // This cached JSON is what loadMoreApps parses on later launches.
                        Utils.putString(getActivity(), "updateappdata", content);
                        Utils.putBoolean(getActivity(), AppConstants.APP_SHARED_PREF_IS_SERVICE_DISABLED, false);

                        // A disabled_ad of 1 turns the ad view off; any other value turns it on.
                        if (responseData.disabled_ad == 1) {
                            Utils.putBoolean(getActivity(), AppConstants.APP_SHARED_PREF_IS_AD_VIEW_DISABLED, true);
                        } else {
                            Utils.putBoolean(getActivity(), AppConstants.APP_SHARED_PREF_IS_AD_VIEW_DISABLED, false);
                        }
                        Logger.log("SampleActivity", "IsAdViewDisabled Call:" + Utils.isAdViewDisabled(getActivity()));
                        // Without meta_values only the cache and the two flags above are updated,
                        // and loadMoreApps is not called from here.
                        if (responseData.meta_values != null) {
                            Utils.putInt(getActivity(), "google_ad_ratio", responseData.meta_values.ad_ratio.google_ad_ratio);
                            Utils.putInt(getActivity(), "facebook_ad_ratio", responseData.meta_values.ad_ratio.facebook_ad_ratio);
                            Utils.putInt(getActivity(), "rate_us_count", responseData.meta_values.rate_us_count);

                            // The stored rotate_data is the inverse of the server field: 1 stores
                            // false, and any other value stores true.
                            if (responseData.meta_values.rotate_data == 1) {
                                Utils.putBoolean(getActivity(), "rotate_data", false);
                            } else {
                                Utils.putBoolean(getActivity(), "rotate_data", true);
                            }

                            // show_progress and reload_ad_view are stored as true only for a
                            // server value of 1.
                            if (responseData.meta_values.show_progress == 1) {
                                Utils.putBoolean(getActivity(), "show_progress", true);
                            } else {
                                Utils.putBoolean(getActivity(), "show_progress", false);
                            }

                            if (responseData.meta_values.reload_ad_view == 1) {
                                Utils.putBoolean(getActivity(), "reload_ad_view", true);
                            } else {
                                Utils.putBoolean(getActivity(), "reload_ad_view", false);
                                // When ad reloading is switched off, any running reload is stopped
                                // as well.
                                AdHelper.stopAdReload(getActivity());
                            }

                            // Each position field is a string read with Integer.parseInt; null or
                            // empty falls back to 7, 5, 3 and 0, matching the first-run defaults.
                            // A non-numeric value throws, and the outer catch then skips every
                            // later step, including the update check and loadMoreApps.
                            if (responseData.meta_values.interstitial_position != null && responseData.meta_values.interstitial_position.length() > 0) {
                                Utils.putInt(getActivity(), "interstitial_position", Integer.parseInt(responseData.meta_values.interstitial_position));
                            } else {
                                Utils.putInt(getActivity(), "interstitial_position", 7);
                            }

                            if (responseData.meta_values.direct_position != null && responseData.meta_values.direct_position.length() > 0) {
                                Utils.putInt(getActivity(), "direct_position", Integer.parseInt(responseData.meta_values.direct_position));
                            } else {
                                Utils.putInt(getActivity(), "direct_position", 5);
                            }

                            if (responseData.meta_values.rotate_position != null && responseData.meta_values.rotate_position.length() > 0) {
                                Utils.putInt(getActivity(), "rotate_position", Integer.parseInt(responseData.meta_values.rotate_position));
                            } else {
                                Utils.putInt(getActivity(), "rotate_position", 3);
                            }

                            if (responseData.meta_values.show_ad_after_days != null && responseData.meta_values.show_ad_after_days.length() > 0) {
                                Utils.putInt(getActivity(), "show_ad_after_days", Integer.parseInt(responseData.meta_values.show_ad_after_days));
                            } else {
                                Utils.putInt(getActivity(), "show_ad_after_days", 0);
                            }

                            // An update is offered only for update_app 1 or 2 with a server
                            // version code above the installed one, for example 12 against 11.
                            // update_app and update_url are passed to the dialog unchanged.
                            if ((responseData.meta_values.update_app == 1 || responseData.meta_values.update_app == 2) && responseData.meta_values.current_version_code > Utils.getVersionCode(getActivity())) {
                                if (showUpdateInBackground) {
                                    try {
                                        // The broadcast carries the raw JSON under the package
                                        // name plus .SPLASH_DATA, with the action set to the
                                        // package name plus .UPDATE_ACTION. LocalBroadcastManager
                                        // delivers it only to receivers registered in this
                                        // process.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Logger.log("SampleActivity", "UpdateAppData Call:" + content);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", content);

                                                    Intent intent = new Intent();
                                                    intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                                    intent.putExtras(bundle);
                                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 4000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    toastHelper.showUpdateDialog(getActivity(), responseData.meta_values.update_app, responseData.meta_values.update_url);
                                }
                            }

                            // Refreshes the three slots from the JSON that was just cached.
                            loadMoreApps(false);
                        }
                    } else if (responseData != null && responseData.statuscode == 3) {
                        // Status 3 disables the service. The flag makes onCreate show the
                        // no-service dialog on later launches, and the pending rate check and
                        // fetch are cancelled here.
                        Utils.putBoolean(getActivity(), AppConstants.APP_SHARED_PREF_IS_SERVICE_DISABLED, true);

                        handler.removeCallbacks(rateCheckRunnable);
                        handler.removeCallbacks(delayedUpdateRunnable);

                        // Same delayed local broadcast as for an update offer, carrying the
                        // status-3 reply.
                        if (showUpdateInBackground) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Logger.log("SampleActivity", "UpdateAppData Call:" + content);
                                            Bundle bundle = new Bundle();
                                            bundle.putString(getActivity().getPackageName() + ".SPLASH_DATA", content);

                                            Intent intent = new Intent();
                                            intent.setAction(getActivity().getPackageName() + ".UPDATE_ACTION");
                                            intent.putExtras(bundle);
                                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 4000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Outside background mode the no-service dialog appears right away on
                            // this screen.
                            toastHelper.showMessageDialog(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        /**
         * When request call is finished
         */
        @Override
        public void onFinish() {
            // Completed the request (either success or failure)
            super.onFinish();
        }

        /**
         * When server returns any kind of error
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Response failed :(
            Logger.log("SampleActivity", "error:" + error.getMessage());

            // After a failed request the slots are filled from any earlier cached JSON, or else
            // from the bundled apps, replacing any placeholders.
            loadMoreApps(false);
        }
    }

    /**
     * This method will dismiss rateDialog if it is already opened.
     */
    private void dismissRateDialog() {
        // The dialog is dismissed if showing, then cancelled, and the field is cleared so a later
        // call does nothing.
        try {
            if (rateDialog != null) {
                if (rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
                rateDialog.cancel();
                rateDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * To display/toggle Progress Dialog.
     *
     * @param show Parameter passed to this method is either true or false. If true then progress dialog will be created and shown, otherwise it is hidden.
     */
    private void toggleProgressDialog(boolean show) {

        try {
            // Showing reuses one ProgressView, recolored with APP_COLOR_THEME each time. Hiding
            // does nothing if none has been created.
            if (show) {

                if (progressView == null) {
                    progressView = new ProgressView(getActivity());
                }

                int color = Color.parseColor(Utils.getString(getActivity(), "APP_COLOR_THEME", "#101010"));
                progressView.setColor(color);
                progressView.run();
            } else if (progressView != null) {
                progressView.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Fills the three more-apps entries from the cached app data, or with the bundled defaults.
     *
     * @param showPlaceholders - shows placeholder entries when no app data is cached yet.
     */
    public void loadMoreApps(final boolean showPlaceholders) {
        // There are four outcomes. A cached status 1 or 2 with a non-empty addDatas list uses
        // server entries. Any other cached reply uses the bundled apps. With no cache,
        // showPlaceholders chooses placeholders or the bundled apps. With no network the bundled
        // apps are always used.
        if (Utils.isNetworkAvailable(getActivity())) {
            // The cache holds the raw JSON that UpdateCallback writes only for status 1 or 2.
            if (Utils.getString(getActivity(), "updateappdata", "").length() != 0) {
                // Create Type
                final String content = Utils.getString(getActivity(), "updateappdata", "");
                final Type type = new TypeToken<ResponceData>() {
                }.getType();
                final ResponceData responseData = new Gson().fromJson(content, type);

                if (responseData != null && (responseData.statuscode == 1 || responseData.statuscode == 2)) {
                    if (responseData.meta_values.addDatas != null && !responseData.meta_values.addDatas.isEmpty()) {
                        // Slots are filled in order from the list and padded with bundled apps.
                        // For example, a list of 2 fills slots 1 and 2 from the server and slot 3
                        // with app_image_3 and moreapps_package_3. Each filled slot tags both of
                        // its views with the entry's package name.
                        if (responseData.meta_values.addDatas.size() >= 1) {
                            moreApps1Text.setText(responseData.meta_values.addDatas.get(0).name);
                            // The shared loader fetches the entry's image asynchronously into the
                            // slot.
                            imageManager.displayImage(responseData.meta_values.addDatas.get(0).image, moreApps1Image);
                            moreApps1Image.setTag(responseData.meta_values.addDatas.get(0).package_name);
                            moreApps1Text.setTag(responseData.meta_values.addDatas.get(0).package_name);
                        } else {
                            moreApps1Image.setImageResource(R.drawable.app_image_1);
                            moreApps1Image.setTag(getString(R.string.moreapps_package_1));
                            moreApps1Text.setText(R.string.moreapps_1);
                            moreApps1Text.setTag(getString(R.string.moreapps_package_1));
                        }

                        if (responseData.meta_values.addDatas.size() >= 2) {
                            moreApps2Text.setText(responseData.meta_values.addDatas.get(1).name);
                            imageManager.displayImage(responseData.meta_values.addDatas.get(1).image, moreApps2Image);
                            moreApps2Image.setTag(responseData.meta_values.addDatas.get(1).package_name);
                            moreApps2Text.setTag(responseData.meta_values.addDatas.get(1).package_name);
                        } else {
                            moreApps2Image.setImageResource(R.drawable.app_image_2);
                            moreApps2Image.setTag(getString(R.string.moreapps_package_2));
                            moreApps2Text.setText(R.string.moreapps_2);
                            moreApps2Text.setTag(getString(R.string.moreapps_package_2));
                        }

                        if (responseData.meta_values.addDatas.size() >= 3) {
                            moreApps3Text.setText(responseData.meta_values.addDatas.get(2).name);
                            imageManager.displayImage(responseData.meta_values.addDatas.get(2).image, moreApps3Image);
                            moreApps3Image.setTag(responseData.meta_values.addDatas.get(2).package_name);
                            moreApps3Text.setTag(responseData.meta_values.addDatas.get(2).package_name);
                        } else {
                            moreApps3Image.setImageResource(R.drawable.app_image_3);
                            moreApps3Image.setTag(getString(R.string.moreapps_package_3));
                            moreApps3Text.setText(R.string.moreapps_3);
                            moreApps3Text.setTag(getString(R.string.moreapps_package_3));
                        }
                    } else {
                        moreApps1Image.setImageResource(R.drawable.app_image_1);
                        moreApps1Image.setTag(getString(R.string.moreapps_package_1));
                        moreApps1Text.setText(R.string.moreapps_1);
                        moreApps1Text.setTag(getString(R.string.moreapps_package_1));
                        moreApps2Image.setImageResource(R.drawable.app_image_2);
                        moreApps2Image.setTag(getString(R.string.moreapps_package_2));
                        moreApps2Text.setText(R.string.moreapps_2);
                        moreApps2Text.setTag(getString(R.string.moreapps_package_2));
                        moreApps3Image.setImageResource(R.drawable.app_image_3);
                        moreApps3Image.setTag(getString(R.string.moreapps_package_3));
                        moreApps3Text.setText(R.string.moreapps_3);
                        moreApps3Text.setTag(getString(R.string.moreapps_package_3));
                    }

                } else {
                    moreApps1Image.setImageResource(R.drawable.app_image_1);
                    moreApps1Image.setTag(getString(R.string.moreapps_package_1));
                    moreApps1Text.setText(R.string.moreapps_1);
                    moreApps1Text.setTag(getString(R.string.moreapps_package_1));
                    moreApps2Image.setImageResource(R.drawable.app_image_2);
                    moreApps2Image.setTag(getString(R.string.moreapps_package_2));
                    moreApps2Text.setText(R.string.moreapps_2);
                    moreApps2Text.setTag(getString(R.string.moreapps_package_2));
                    moreApps3Image.setImageResource(R.drawable.app_image_3);
                    moreApps3Image.setTag(getString(R.string.moreapps_package_3));
                    moreApps3Text.setText(R.string.moreapps_3);
                    moreApps3Text.setTag(getString(R.string.moreapps_package_3));
                }
            } else {
                // Placeholders set only a default image and text and no tag, so taps on them are
                // ignored until a later call fills the slots.
                if (showPlaceholders) {
                    moreApps1Image.setImageResource(R.drawable.app_image_default);
                    moreApps1Text.setText(R.string.moreapps_default);
                    moreApps2Image.setImageResource(R.drawable.app_image_default);
                    moreApps2Text.setText(R.string.moreapps_default);
                    moreApps3Image.setImageResource(R.drawable.app_image_default);
                    moreApps3Text.setText(R.string.moreapps_default);
                } else {
                    moreApps1Image.setImageResource(R.drawable.app_image_1);
                    moreApps1Image.setTag(getString(R.string.moreapps_package_1));
                    moreApps1Text.setText(R.string.moreapps_1);
                    moreApps1Text.setTag(getString(R.string.moreapps_package_1));
                    moreApps2Image.setImageResource(R.drawable.app_image_2);
                    moreApps2Image.setTag(getString(R.string.moreapps_package_2));
                    moreApps2Text.setText(R.string.moreapps_2);
                    moreApps2Text.setTag(getString(R.string.moreapps_package_2));
                    moreApps3Image.setImageResource(R.drawable.app_image_3);
                    moreApps3Image.setTag(getString(R.string.moreapps_package_3));
                    moreApps3Text.setText(R.string.moreapps_3);
                    moreApps3Text.setTag(getString(R.string.moreapps_package_3));
                }
            }
        } else {
            // Offline, the bundled apps are shown even on the very first launch.
            moreApps1Image.setImageResource(R.drawable.app_image_1);
            moreApps1Image.setTag(getString(R.string.moreapps_package_1));
            moreApps1Text.setText(R.string.moreapps_1);
            moreApps1Text.setTag(getString(R.string.moreapps_package_1));
            moreApps2Image.setImageResource(R.drawable.app_image_2);
            moreApps2Image.setTag(getString(R.string.moreapps_package_2));
            moreApps2Text.setText(R.string.moreapps_2);
            moreApps2Text.setTag(getString(R.string.moreapps_package_2));
            moreApps3Image.setImageResource(R.drawable.app_image_3);
            moreApps3Image.setTag(getString(R.string.moreapps_package_3));
            moreApps3Text.setText(R.string.moreapps_3);
            moreApps3Text.setTag(getString(R.string.moreapps_package_3));
        }
    }

    /** Asks for the notification permission that the reminder needs from Android 13 on. */
    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS needs a runtime grant only from API 33 on. Request code 3 reaches the
        // base class through the default case of onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 3);
        }
    }

    /** Starts the repeating reminder notification. */
    public void startAlarmService() {
        // Switches on the repeating notification through Utils; called when the ideas screen
        // returns without RESULT_OK.
        Utils.setNotificationRepeat(true, getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request codes handled here are REQUEST_PERMISSION_OPEN_IDEAS from openIdeas, 111 to
            // reschedule the fetch, 108 from the feedback mail, 1 from the image picker and
            // UCrop.REQUEST_CROP from the crop screen. Only the last two require RESULT_OK.
            if (requestCode == AppConstants.REQUEST_PERMISSION_OPEN_IDEAS) {
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK from the ideas screen closes this screen as well.
                    getActivity().finish();
                } else {
                    startAlarmService();
                }
            } else if (requestCode == 111) {
                // Request 111 posts the fetch again 2 s later, replacing any pending post.
                handler.removeCallbacks(delayedUpdateRunnable);
                handler.postDelayed(delayedUpdateRunnable, 2000);
            } else if (requestCode == 108) {
                // Hides the progress view that onClickFeedback showed, whatever result the mail
                // app returned.
                toggleProgressDialog(false);
            } else if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    // The picker returns the chosen image as the intent's data URI. A null URI
                    // shows a toast instead of starting a crop.
                    final Uri sourceUri = data.getData();
                    if (sourceUri != null) {
                        startCrop(data.getData());
                    } else {
                        Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    // Result of the crop screen
                    handleCropResult(data);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Crop screen reported an error
        if (resultCode == UCrop.RESULT_ERROR) {
            // This check sits outside the try and applies to every request code, so a crop error
            // is logged even when the code above threw.
            handleCropError(data);
        }
    }

    @Override
    public  void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            // Only request 101, raised by pickImage, is handled here. A granted read permission
            // reruns pickImage; a denial or an empty result does nothing. Every other code,
            // including 2, 3 and the storage requests, goes to the base class.
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Wires the crop controls: two buttons that start a crop, the ratio radio group and fields,
     * the compression group and the quality bar with its label.
     */
    private void setupViews() {

        // The crop button goes straight to pickImage, without the home tile's source dialog.
        findViewById(R.id.button_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        findViewById(R.id.button_random_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random random = new Random();
                // nextInt(1600) returns 0 to 1599, so width and height each fall between 800 and
                // 2399. For example, draws of 700 and 1200 request a 1500 x 2000 random image that
                // is cropped directly.
                int width = random.nextInt(1600) + 800;
                int height = random.nextInt(1600) + 800;
                Uri uri = Uri.parse(String.format(Locale.getDefault(), "https://unsplash.it/%d/%d/?random", width, height));
                startCrop(uri);
            }
        });

        aspectRatioGroup = (RadioGroup) findViewById(R.id.radio_group_aspect_ratio);
        compressionGroup = (RadioGroup) findViewById(R.id.radio_group_compression_settings);

        maxSizeCheckBox = (CheckBox) findViewById(R.id.checkbox_max_size);
        ratioXEdit = (EditText) findViewById(R.id.edit_text_ratio_x);
        ratioYEdit = (EditText) findViewById(R.id.edit_text_ratio_y);
        maxWidthEdit = (EditText) findViewById(R.id.edit_text_max_width);
        maxHeightEdit = (EditText) findViewById(R.id.edit_text_max_height);
        qualitySeekBar = (SeekBar) findViewById(R.id.seekbar_quality);
        qualityText = (TextView) findViewById(R.id.text_view_quality);
        hideBottomControlsCheckBox = (CheckBox) findViewById(R.id.checkbox_hide_bottom_controls);
        freestyleCropCheckBox = (CheckBox) findViewById(R.id.checkbox_freestyle_crop);

        // Dynamic is the initial choice, so configureCrop adds no ratio until the user picks
        // another option or edits a ratio field.
        aspectRatioGroup.check(R.id.radio_dynamic);
        // Editing either ratio field clears the radio selection through aspectRatioWatcher, which
        // sends configureCrop to its custom-ratio branch.
        ratioXEdit.addTextChangedListener(aspectRatioWatcher);
        ratioYEdit.addTextChangedListener(aspectRatioWatcher);

        // The listener is attached before check(radio_jpeg), so that first check already runs it
        // and enables the quality bar.
        compressionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Quality only applies to JPEG output
                qualitySeekBar.setEnabled(checkedId == R.id.radio_jpeg);
            }
        });

        compressionGroup.check(R.id.radio_jpeg);

        // Quality starts at 90. The label is set by hand here because setProgress runs before the
        // change listener is attached.
        qualitySeekBar.setProgress(90);
        qualityText.setText(String.format(getString(R.string.format_quality_d), qualitySeekBar.getProgress()));
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                qualityText.setText(String.format(getString(R.string.format_quality_d), progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //Nothing to do.
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //Nothing to do.
            }
        });
    }

    /**
     * From API 16 the read permission is checked first. If it is missing, the base class asks with
     * a rationale under request code 101, and onRequestPermissionsResult reruns this method once
     * it is granted.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.permission_read_storage_rationale),
                    101);
        } else {
            // Opens a chooser for any openable image; the pick comes back as request 1.
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.label_select_picture)), 1);
        }
    }

    private void startCrop(Uri uri) {
        // The output name gets .jpg or .png from the compression choice, or no extension when
        // neither is checked. It always lands in the cache directory under the same name, so each
        // crop replaces the previous file.
        String destinationFileName = "Photo Effect";

        switch (compressionGroup.getCheckedRadioButtonId()) {
            case R.id.radio_jpeg:
                destinationFileName += ".jpg";
                break;
            case R.id.radio_png:
                destinationFileName += ".png";
                break;
            default:
                break;
        }

        // The crop reads from the given URI and writes to the cache file above.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        // Colors and title go on a first Options object. configureCrop then adds ratio and size,
        // and applyCompressionOptions applies a second Options object carrying format, quality and
        // control flags.
        options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setActiveWidgetColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setToolbarTitle("Crop Photo");
        uCrop.withOptions(options);
        uCrop = applyCompressionOptions(configureCrop(uCrop));
        // The crop screen reports back through onActivityResult with UCrop.REQUEST_CROP, or with
        // UCrop.RESULT_ERROR on failure.
        uCrop.start(this);
    }

    private TextWatcher aspectRatioWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clearing the group leaves no checked id, so configureCrop falls to its default
            // branch and reads the typed ratio.
            aspectRatioGroup.clearCheck();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Do nothing.
        }

        @Override
        public void afterTextChanged(Editable s) {
            //Do nothing.
        }
    };

    @Override
    public void onBackPressed() {

        // Any progress view is hidden on every back press, whether or not the screen then exits.
        toggleProgressDialog(false);

        // The first press arms BackPressHelper for 3000 ms and shows exit_msg; a press while it
        // still reports an exit pending finishes the screen.
        if (BackPressHelper.isExitPending()) {
            finish();
        } else {
            BackPressHelper.startExitTimer(3000L);
            Toast.makeText(getActivity(), getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressWarnings("SuspiciousNameCombination")
    private UCrop configureCrop(UCrop uCrop) {
        // The radio choice sets the ratio. Dynamic adds none, origin uses the source image's ratio
        // and square uses 1:1. No selection, after typing, uses the two fields; for example 16 and
        // 9 give 16:9.
        switch (aspectRatioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_dynamic:
                break;
            case R.id.radio_origin:
                uCrop = uCrop.useSourceImageAspectRatio();
                break;
            case R.id.radio_square:
                uCrop = uCrop.withAspectRatio(1.0F, 1.0F);
                break;
            default:
                try {
                    // Blank or non-numeric text throws NumberFormatException, which is logged and
                    // leaves the crop without a fixed ratio. Zero or negative values are skipped
                    // the same way.
                    float ratioX = Float.valueOf(ratioXEdit.getText().toString().trim());
                    float ratioY = Float.valueOf(ratioYEdit.getText().toString().trim());
                    if (ratioX > 0 && ratioY > 0) {
                        uCrop = uCrop.withAspectRatio(ratioX, ratioY);
                    }
                } catch (NumberFormatException e) {
                    Log.i("SampleActivity", String.format("Number please: %s", e.getMessage()));
                }
                break;
        }

        // A maximum output size is applied only when the box is checked and both fields parse to
        // positive integers, for example 1080 and 1920. Otherwise no size limit is added here.
        if (maxSizeCheckBox.isChecked()) {
            try {
                int maxWidth = Integer.valueOf(maxWidthEdit.getText().toString().trim());
                int maxHeight = Integer.valueOf(maxHeightEdit.getText().toString().trim());
                if (maxWidth > 0 && maxHeight > 0) {
                    uCrop = uCrop.withMaxResultSize(maxWidth, maxHeight);
                }
            } catch (NumberFormatException e) {
                Log.e("SampleActivity", "Number please", e);
            }
        }

        return uCrop;
    }

    private UCrop applyCompressionOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        // PNG is used only when its radio is checked; JPEG otherwise, including when nothing is
        // checked.
        switch (compressionGroup.getCheckedRadioButtonId()) {
            case R.id.radio_png:
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                break;
            default:
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                break;
        }
        // Quality is the bar's current progress, 90 unless moved. It is read even when PNG is
        // chosen and the bar is disabled.
        options.setCompressionQuality(qualitySeekBar.getProgress());
        // Whether the crop screen hides its bottom controls and allows freestyle cropping follows
        // the two check boxes.
        options.setHideBottomControls(hideBottomControlsCheckBox.isChecked());
        options.setFreeStyleCropEnabled(freestyleCropCheckBox.isChecked());
        return uCrop.withOptions(options);
    }

    private void handleCropResult(Intent result) {
        // UCrop.getOutput reads the cropped file's URI from the result. When present, it is passed
        // to Crop.start together with this activity.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Crop.start(this, resultUri);
        }
    }

    private void handleCropError(Intent result) {
        // The error is only logged; the user sees no message.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("SampleActivity", "handleCropError: ", cropError);
        }
    }

    public void openIdeas() {
        // Works like openMyWorks. The result code that DashboardActivity returns decides in
        // onActivityResult whether this screen closes or the reminder starts.
        if (!hasStoragePermissions()) {
            requestStoragePermission(AppConstants.REQUEST_PERMISSION_OPEN_IDEAS);
        } else {
            try {
                AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.title_ideas));
                Intent categoryIntent = new Intent(getActivity(), DashboardActivity.class);
                startActivityForResult(categoryIntent, AppConstants.REQUEST_PERMISSION_OPEN_IDEAS);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public boolean hasStoragePermissions() {
        // Always true below API 23, where permissions are granted at install. From API 23 both
        // write and read access must be granted.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }

        return hasPermission;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestStoragePermission(int requestCode) {
        // Asks for write access alone when the system says to show its rationale, else read alone,
        // else both together but only on the first call, after which firstTimePermission is stored
        // as false. When none of these holds, nothing is requested and the caller's action does
        // not go ahead.
        boolean firstTimePermission = Utils.getBoolean(getActivity(), "firstTimePermission", true);
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else if (firstTimePermission) {
            Utils.putBoolean(getActivity(), "firstTimePermission", false);
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }
}
