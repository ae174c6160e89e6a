/*
 * Hosts a catalogue fragment and, above it, an image details fragment in one container, and
 * switches the single toolbar action between opening the downloaded-images gallery and sharing the
 * shown image. onCreate reads the launch extras, registers a local broadcast receiver and installs
 * a fresh catalogue outside the back stack. openImageDetails pushes details through switchFragment
 * and turns share mode on, and onBackPressed pops back and turns it off, so lastFragmentTag, the
 * back stack and shareMode move together. The receiver turns a JSON reply into service, ad and
 * update settings, and finishWithPath hands a file path back to the caller.
 */
package com.app.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.android.objects.ResponceData;
import com.android.progressview.ProgressView;
import com.android.utils.Constants;
import com.android.utils.Logger;
import com.android.utils.Utils;
import com.app.LocalBaseActivity;
import com.app.fragment.DashBoardFragmant;
import com.app.fragment.ImageDetailsFragmant;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DashboardActivity extends LocalBaseActivity {
    protected FragmentTransaction transaction;
    protected FragmentManager fragmentManager;
    protected Fragment currentFragment;
    /**
     * Tag of the fragment last added to the container; switchFragment hides whatever it finds
     * under this tag before showing the next one, and onBackPressed resets it to the catalogue tag
     * when the back stack empties.
     */
    protected String lastFragmentTag;
    protected LinearLayout dashboardLayout;
    ImageLoader imageLoader;
    UpdateReceiver updateReceiver;
    /**
     * Copied from the launch extras by readIntentExtras and passed on unchanged to the gallery
     * activity and the details fragment; false and ACTION_PICK stand when the extras are missing.
     */
    boolean handleImage = false;
    String pickAction = Intent.ACTION_PICK;
    /**
     * False while the catalogue is on top and true once details are opened; onCreateOptionsMenu
     * picks the icon from it and onOptionsItemSelected picks share or gallery.
     */
    boolean shareMode = false;
    private Toolbar toolbar;
    private ProgressView progressView;
    /**
     * Set on the first onResume so the theme colour is applied once per instance; a preference
     * changed later shows only after the activity is recreated.
     */
    private boolean colorApplied = false;

    /**
     * Each extra replaces its default only when its key is present, so a null intent, an intent
     * without extras or one missing a key keeps the initial values.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra("isHandleimage")) {
                handleImage = intent.getBooleanExtra("isHandleimage", false);
            }
            if (intent.hasExtra("action")) {
                pickAction = intent.getStringExtra("action");
            }
        }
    }

    /**
     * Stores the share flag and rebuilds the options menu.
     * onCreateOptionsMenu reads shareMode to choose the icon, and onOptionsItemSelected reads it
     * to choose the action.
     */
    public void setShareMode(boolean shareMode) {
        try {
            this.shareMode = shareMode;
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Handles only the gallery request code and checks the permission again instead of reading
     * grantResults, so after a denial the gallery stays closed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Constants.REQUEST_GALLERY_PERMISSION) {
            if (hasStoragePermissions()) {
                openGallery();
            }
        }
    }

    /**
     * Without storage permission it asks for it and returns, and onRequestPermissionsResult calls
     * back here once it is granted. With permission it hides the ads and starts MyGalleryActivity
     * with the same pick action and handle flag under request code 9824, which onActivityResult
     * matches to show the banner again.
     */
    public void openGallery() {
        if (!hasStoragePermissions()) {
            requestStoragePermission(Constants.REQUEST_GALLERY_PERMISSION);
        } else {
            try {
                hideAds(true);
                Intent mIntent = new Intent(getActivity(), MyGalleryActivity.class);
                mIntent.putExtra("action", pickAction);
                mIntent.putExtra("isHandleimage", handleImage);
                if (Utils.isAdEnabled(getActivity())) {
                    startActivityWithAd(getActivity(), mIntent, 9824);
                } else {
                    startActivityForResult(mIntent, 9824);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * needToPermission stays false when the host is not a DashboardActivity and becomes true when
     * storage permission is missing; in that case the permission is requested and nothing is
     * shared on this call. Otherwise the share is tracked and handed to the details fragment found
     * by tag, and with no such fragment attached only the tracking event happens.
     */
    public void shareImage() {
        boolean needToPermission = false;

        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity dashboardActivity = (DashboardActivity) getActivity();
            if (dashboardActivity != null) {
                needToPermission = dashboardActivity.hasStoragePermissions() ? false : true;
                if (needToPermission) {
                    dashboardActivity.requestStoragePermission(Constants.REQUEST_SHARE_PERMISSION);
                }
            }
        }

        if (!needToPermission) {
            AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Image Details", "Share");
            ImageDetailsFragmant mFragmant = (ImageDetailsFragmant) fragmentManager.findFragmentByTag("ImageDetailsFragmant");
            if (mFragmant != null) {
                Logger.debug(tag, "ImageDetailsFragmant");
                mFragmant.shareImage();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // One menu item serves both roles, so only its icon follows shareMode here; its action is
        // chosen in onOptionsItemSelected.
        MenuItem shareMenuItem = menu.findItem(R.id.ivShare);
        if (shareMode) {
            shareMenuItem.setIcon(R.drawable.ic_share);
        } else {
            shareMenuItem.setIcon(R.drawable.btn_dowload_list);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        // ivShare is reported as consumed even when share or gallery throws, since the exception
        // is logged inside; every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.ivShare:
                try {
                    if (shareMode) {
                        shareImage();
                    } else {
                        openGallery();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Needs toolbar to be found first, as onCreate does; a failure while styling is logged and
     * leaves the toolbar installed as the action bar.
     */
    private void setupToolbar() {
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.invalidate();
        if (getSupportActionBar() != null) {
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setTitle(R.string.title_ideas);
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray1)));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before findViewById, the extras read before
        // anything forwards them, and fragmentManager assigned before the fragment lookups below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);
        readIntentExtras();
        initImageLoader();
        registerUpdateReceiver();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
        dashboardLayout = (LinearLayout) findViewById(R.id.lay_dashboard);

        fragmentManager = getSupportFragmentManager();
        try {
            // After a recreation the fragment manager can restore the old catalogue under its tag;
            // it is removed and the back stack popped so that only the fresh one below carries
            // that tag.
            DashBoardFragmant mFragmant = (DashBoardFragmant) fragmentManager.findFragmentByTag("DashBoardFragmant");
            if (mFragmant != null) {
                Logger.debug(tag, "onCreate DashBoardFragmant");
                transaction = fragmentManager.beginTransaction();
                transaction.remove(mFragmant);
                transaction.commit();
                fragmentManager.popBackStack();
            }
        } catch (Exception e) {
            Logger.logError(getActivity(), "onCreate DashBoardFragmant", e);
        }
        // The fresh catalogue replaces the container content without addToBackStack, so a back
        // stack count of zero means the catalogue alone is showing, which onBackPressed relies on.
        currentFragment = new DashBoardFragmant();
        lastFragmentTag = "DashBoardFragmant";
        fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment, lastFragmentTag).commit();
        if (Utils.isAdEnabled(getActivity())) {
            showAdOnLayout(R.id.adLayout);
            maybeShowInterstitial();
        }
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The stored string must be a colour Color.parseColor accepts, such as the default #101010,
     * and dashboardLayout must already be set by onCreate, which onResume guarantees.
     */
    public void applyThemeColor() {
        String appColorTheme = Utils.getStringPreference(getActivity(), "APP_COLOR_THEME", "#101010");
        int colorTheme = Color.parseColor(appColorTheme);
        dashboardLayout.setBackgroundColor(colorTheme);
    }

    /**
     * If the top back stack entry is the details fragment, that fragment is removed and popped
     * first; if the top entry already has newFragTag, ignoring case, nothing happens. Otherwise
     * the fragment under lastFragmentTag is hidden and the new one added or shown in one animated
     * transaction pushed under newFragTag. Example: from the catalogue with a count of 0, opening
     * details hides DashBoardFragmant, adds the details fragment, sets lastFragmentTag to
     * ImageDetailsFragmant and leaves a count of 1.
     */
    public void switchFragment(Fragment newFragment, String newFragTag) {
        Logger.debug(tag, "newFragTag::" + newFragTag);
        if (fragmentManager.getBackStackEntryCount() >= 1) {
            String tagfrg = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            Logger.debug(tag, "tagfrg::" + tagfrg);
            Logger.debug(tag, "lastFragTag::" + lastFragmentTag);
            if (tagfrg.equals("ImageDetailsFragmant")) {
                try {
                    ImageDetailsFragmant mFragmant = (ImageDetailsFragmant) fragmentManager.findFragmentByTag("ImageDetailsFragmant");
                    if (mFragmant != null) {
                        Logger.debug(tag, "switchFragment ImageDetailsFragmant");
                        transaction = fragmentManager.beginTransaction();
                        transaction.remove(mFragmant);
                        transaction.commit();
                        fragmentManager.popBackStack();
                    }
                } catch (Exception e) {
                    Logger.logError(getActivity(), "switchFragment ImageDetailsFragmant", e);
                }
            } else if (tagfrg.equalsIgnoreCase(newFragTag)) {
                return;
            }
        }
        Fragment lastFragment = fragmentManager.findFragmentByTag(lastFragmentTag);
        transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left,
                R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);

        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        //If not yet added, add otherwise show exiting one.
        if (newFragment != null) {
            if (newFragment.isAdded()) {
                transaction.show(newFragment);
            } else {
                transaction.add(R.id.frame_container, newFragment, newFragTag);
                // lastFragmentTag moves only when a fragment is added here; showing an
                // already-added fragment leaves the tag as it was.
                lastFragmentTag = newFragTag;
            }
            // The entry name is newFragTag, which the top-entry checks here and in onBackPressed
            // read back.
            transaction.addToBackStack(newFragTag);
            transaction.commit();
        }
    }

    /**
     * Packs the paging values as strings, the category and the handle flag into the new fragment
     * arguments, pushes it through switchFragment and then turns share mode on, so the menu shows
     * the share icon while details are on top; the ad helper is then called with no intent and
     * code 108.
     */
    public void openImageDetails(String start, String total, String category) {
        Logger.debug(tag, "Category::" + category);
        try {
            ImageDetailsFragmant mImageDetailsFragmant = new ImageDetailsFragmant();
            Bundle extra = new Bundle();
            extra.putString("start", "" + start);
            extra.putString("total", "" + total);
            extra.putString("Category", category);
            extra.putBoolean("isHandleimage", handleImage);
            mImageDetailsFragmant.setArguments(extra);
            switchFragment(mImageDetailsFragmant, "ImageDetailsFragmant");
            setShareMode(true);
            startActivityWithAd(getActivity(), null, 108);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // Shows or hides the progress overlay.
    private void toggleProgressDialog(boolean isOpen) {
        int bgColor = 0;
        if (isOpen) {
            try {
                // The overlay view is created on first show and reused, so hiding before any show
                // finds it null and does nothing; its colour is fixed rather than read from the
                // theme preference.
                if (progressView == null) {
                    progressView = new ProgressView(getActivity());
                }
                bgColor = Color.parseColor("#101010");
                progressView.setColor(bgColor);
                progressView.run();
            } catch (Exception e) {

                try {
                    Logger.logException(e);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        } else {
            try {
                if (progressView != null) {
                    progressView.dismiss();
                }
            } catch (Exception e) {

                try {
                    Logger.logException(e);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        }
    }

    /**
     * Hands the file path back to the activity that started this one under the sdcardPath extra
     * with RESULT_OK, then closes this screen.
     */
    public void finishWithPath(String mFilePath) {
        Intent mIntent = new Intent();
        mIntent.putExtra("sdcardPath", mFilePath);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Listens through LocalBroadcastManager for the package name plus .UPDATE_ACTION, so only
     * broadcasts sent inside this app process arrive; onDestroy unregisters it.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Ads and the receiver are released before super.onDestroy; a failure in either is logged
        // and destruction goes on.
        try {
            hideAds(true);
            unregisterUpdateReceiver();
        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // With no entries only the catalogue is showing, so the caller gets RESULT_CANCELED and
        // the activity closes.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            // The superclass pops the top entry, so the count read next already reflects the pop.
            super.onBackPressed();
            if (fragmentManager.getBackStackEntryCount() == 0) {
                // Only the catalogue is left, so the next switch hides it again.
                lastFragmentTag = "DashBoardFragmant";
                try {
                    DashBoardFragmant mFragmant = (DashBoardFragmant) fragmentManager.findFragmentByTag("DashBoardFragmant");
                    if (mFragmant != null) {
                        // Back on the catalogue it reloads its data and share mode is turned off,
                        // so the menu action opens the gallery again; with entries still stacked
                        // the new top is only logged.
                        mFragmant.loadFromApplication(getActivity());
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                setShareMode(false);
            } else {
                try {
                    String tagfrg = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                    Logger.debug(tag, "Fragment visible:" + tagfrg);
                    if (tagfrg.equals("ImageDetailsFragmant")) {
                        ImageDetailsFragmant mFragmant = (ImageDetailsFragmant) fragmentManager.findFragmentByTag("ImageDetailsFragmant");
                        if (mFragmant != null) {
                            Logger.debug(tag, "ImageDetailsFragmant");
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result closes the progress overlay, and resultCode and data are not read; only the
        // gallery code 9824 brings the banner back, since openGallery hid the ads before leaving.
        toggleProgressDialog(false);
        if (requestCode == 9824) {
            if (Utils.isAdEnabled(getActivity())) {
                showAdOnLayout(R.id.adLayout);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!colorApplied) {
            colorApplied = true;
            applyThemeColor();
        }
    }

    /** Paging in the catalogue counts towards the interstitial and the banner rotation. */
    public void onPageChanged() {
        showInterstitialIfReady();
        rotateAd();
    }

    public void onLoadFinished() {
        toggleProgressDialog(false);
    }

    /** A status-2 catalogue reply turns the ads off. */
    public void onIntervalChanged() {
        destroyAds();
    }

    // Applies the app data sent with the update broadcast.
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            Logger.debug(tag, "UpdateAppData UPDATE_ACTION Call:" + actionString);
            if (actionString.equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                Logger.debug(tag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle extra = intent.getExtras();
                if (extra != null) {
                    // The payload is a JSON string under the package name plus .SPLASH_DATA; a
                    // missing key, a null value or an empty string leaves every setting unchanged.
                    if (extra.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                        String responce = extra.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                        if (responce != null && responce.length() > 0) {
                            Logger.debug(tag, "UpdateAppData response:" + responce);
                            Type type = new TypeToken<ResponceData>() {
                            }.getType();
                            Gson gson = new Gson();
                            ResponceData mResponceData = gson.fromJson(responce, type);
                            // Status 1 or 2 marks the service as available: disabled_ad 1 stores
                            // the ads-off flag and destroys the current ads, and any other value
                            // stores ads on. An update dialog follows when update_app is 1 or 2
                            // and the server version code is above the installed one, for example
                            // 12 against an installed 10, but not 10 against 10.
                            if (mResponceData != null && (mResponceData.statuscode == 1 || mResponceData.statuscode == 2)) {
                                Utils.setPreference(getActivity(), Constants.KEY_NO_SERVICE, false);
                                if (mResponceData.disabled_ad == 1) {
                                    Utils.setPreference(getActivity(), Constants.KEY_ADS_DISABLED, true);
                                    destroyAds();
                                } else {
                                    Utils.setPreference(getActivity(), Constants.KEY_ADS_DISABLED, false);
                                }
                                if (mResponceData.meta_values != null) {
                                    if ((mResponceData.meta_values.update_app == 1 || mResponceData.meta_values.update_app == 2)
                                            && (mResponceData.meta_values.current_version_code > Utils.getVersionCode(getActivity()))) {
                                        toastHelper.showUpdateDialog(getActivity(), mResponceData.meta_values.update_app, mResponceData.meta_values.update_url);
                                    }
                                }
                            } else if (mResponceData != null && mResponceData.statuscode == 3) {
                                Utils.setPreference(getActivity(), Constants.KEY_NO_SERVICE, true);
                                toastHelper.showMessageDialog(getActivity(), getString(R.string.no_service_available), false, true);
                            }
                        }
                    }
                }
            }
        }
    }
}
