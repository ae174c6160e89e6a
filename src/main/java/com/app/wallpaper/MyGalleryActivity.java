/*
 * Shows the downloaded images: a download list fills the container outside the back stack, and
 * openImageViews pushes an image view fragment over it through switchFragment. Back navigation
 * onto the list reloads its images, back from the list alone returns RESULT_CANCELED, and
 * finishWithPath returns a chosen path with RESULT_OK. The launch extras are copied in onCreate
 * and the handle flag is forwarded to the image view fragment. The window is fullscreen and the
 * background is painted a fixed colour on the first resume.
 */
package com.app.wallpaper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.progressview.ProgressView;
import com.android.utils.Logger;
import com.android.utils.Utils;
import com.app.LocalBaseActivity;
import com.app.fragment.DownLoadFragmant;
import com.app.fragment.ImageViewsFragmant;
import com.fashion.cartoon.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyGalleryActivity extends LocalBaseActivity {
    protected FragmentTransaction transaction;
    protected FragmentManager fragmentManager;
    protected Fragment currentFragment;
    protected String lastFragmentTag;
    protected LinearLayout dashboardLayout;
    ImageLoader imageLoader;
    /**
     * Defaults that readIntentExtras replaces only for keys present in the launch intent.
     */
    boolean handleImage = false;
    String pickAction = Intent.ACTION_PICK;
    private Toolbar toolbar;
    private ProgressView progressView;
    private boolean colorApplied = false;

    /**
     * A null intent, an intent without extras or a missing key leaves the defaults in place.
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
     * Installs the toolbar as the action bar with white title text, the downloaded title, a gray
     * background and no home or up button; toolbar must be found first, as onCreate does.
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
                getSupportActionBar().setTitle(R.string.title_downloaded);
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray1)));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mygallery);
        readIntentExtras();
        initImageLoader();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
        dashboardLayout = (LinearLayout) findViewById(R.id.lay_dashboard);

        fragmentManager = getSupportFragmentManager();
        try {
            // A download list restored by a recreation is removed and popped, so only the fresh
            // one added below carries its tag.
            DownLoadFragmant mFragmant = (DownLoadFragmant) fragmentManager.findFragmentByTag("DownLoadFragmant");
            if (mFragmant != null) {
                Logger.debug(tag, "onCreate DownLoadFragmant");
                transaction = fragmentManager.beginTransaction();
                transaction.remove(mFragmant);
                transaction.commit();
                fragmentManager.popBackStack();
            }
        } catch (Exception e) {
            Logger.logError(getActivity(), "onCreate DownLoadFragmant", e);
        }
        // Added with replace and without addToBackStack, so a back stack count of zero in
        // onBackPressed means the list alone is showing.
        currentFragment = new DownLoadFragmant();
        lastFragmentTag = "DownLoadFragmant";
        fragmentManager.beginTransaction().replace(R.id.frame_container, currentFragment, lastFragmentTag).commit();
        if (Utils.isAdEnabled(getActivity())) {
            showAdOnLayout(R.id.adLayout);
            maybeShowInterstitial();
        }
    }

    @Override
    public void onDestroy() {
        try {
            hideAds(true);
        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onDestroy();
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Paints the layout background with a fixed colour. onResume calls it once per
     * instance.
     */
    public void applyBackgroundColor() {
        int colorTheme = Color.parseColor("#101010");
        dashboardLayout.setBackgroundColor(colorTheme);
    }

    /**
     * Pushes newFragment under newFragTag and hides the fragment under lastFragmentTag. If the top
     * entry already has newFragTag, ignoring case, the method returns before any commit and the
     * begun transaction is dropped. Example: from the list with a count of 0, openImageViews hides
     * DownLoadFragmant, adds ImageViewsFragmant, sets lastFragmentTag to it and leaves a count of
     * 1; a second call while it is on top changes nothing.
     */
    public void switchFragment(Fragment newFragment, String newFragTag) {
        // The top-entry branch below removes the old fragment in a transaction of its own, so this
        // one, which carries the animations, is still uncommitted when it is used further down.
        transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left,
                R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
        if (fragmentManager.getBackStackEntryCount() >= 1) {
            String tagfrg = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            if (tagfrg.equals("ImageDetailsFragmant")) {
                try {
                    ImageViewsFragmant mFragmant = (ImageViewsFragmant) fragmentManager.findFragmentByTag("ImageViewsFragmant");
                    if (mFragmant != null) {
                        Logger.debug(tag, "switchFragment ImageDetailsFragmant");
                        FragmentTransaction removal = fragmentManager.beginTransaction();

                        removal.remove(mFragmant);
                        removal.commit();
                        fragmentManager.popBackStack();
                    }
                } catch (Exception e) {
                    Logger.logError(getActivity(), "switchFragment ImageViewsFragmant", e);
                }
            } else if (tagfrg.equalsIgnoreCase(newFragTag)) {
                return;
            }
        }
        Fragment lastFragment = fragmentManager.findFragmentByTag(lastFragmentTag);

        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        //If not yet added, add otherwise show exiting one.
        if (newFragment != null) {
            if (newFragment.isAdded()) {
                transaction.show(newFragment);
            } else {
                transaction.add(R.id.frame_container, newFragment, newFragTag);
                // lastFragmentTag moves only on add; showing an already-added fragment leaves it
                // as it was.
                lastFragmentTag = newFragTag;
            }
            transaction.addToBackStack(newFragTag);
            transaction.commit();
        }
    }

    /**
     * Opening image views changes no menu state here. The arguments carry the paging values as
     * strings, the category and the handle flag, and the ad helper is then called with no intent
     * and code 108.
     */
    public void openImageViews(String start, String total, String category) {
        try {
            ImageViewsFragmant mImageViewsFragmant = new ImageViewsFragmant();
            Bundle extra = new Bundle();
            extra.putString("start", "" + start);
            extra.putString("total", "" + total);
            extra.putString("Category", category);
            extra.putBoolean("isHandleimage", handleImage);
            mImageViewsFragmant.setArguments(extra);
            switchFragment(mImageViewsFragmant, "ImageViewsFragmant");
            startActivityWithAd(getActivity(), null, 108);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // Shows or hides the progress overlay.
    private void toggleProgressDialog(boolean isStart) {
        int bgColor = 0;
        if (isStart) {
            try {
                // Created on first show and reused; hiding before any show finds it null and does
                // nothing.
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
     * Returns the path to the launching activity under sdcardPath with RESULT_OK and closes this
     * screen.
     */
    public void finishWithPath(String mFilePath) {
        Intent mIntent = new Intent();
        mIntent.putExtra("sdcardPath", mFilePath);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // With no entries only the list is showing, so the caller gets RESULT_CANCELED; otherwise
        // the superclass pops the top entry, and the count is read again after the pop.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            super.onBackPressed();
            if (fragmentManager.getBackStackEntryCount() == 0) {
                // Only the download list is left, so the next switch hides it again.
                lastFragmentTag = "DownLoadFragmant";
                // Back on the list it reloads its images; with entries still stacked the new top
                // is only logged.
                try {
                    DownLoadFragmant mFragmant = (DownLoadFragmant) fragmentManager.findFragmentByTag("DownLoadFragmant");
                    if (mFragmant != null) {
                        Logger.debug(tag, "DownLoadFragmant");
                        mFragmant.loadImages(2);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else {
                try {
                    String tagfrg = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
                    Logger.debug(tag, "Fragment visible:" + tagfrg);
                    if (tagfrg.equals("ImageViewsFragmant")) {
                        ImageViewsFragmant mFragmant = (ImageViewsFragmant) fragmentManager.findFragmentByTag("ImageViewsFragmant");
                        if (mFragmant != null) {
                            Logger.debug(tag, "ImageViewsFragmant");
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
        // Every result only closes the progress overlay; the request code, result code and data
        // are not examined.
        toggleProgressDialog(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag limits painting to the first resume of this instance.
        if (!colorApplied) {
            colorApplied = true;
            applyBackgroundColor();
        }
    }

    /** The downloads are read from storage, so they load only with storage permission. */
    public boolean canLoadImages() {
        return hasStoragePermissions();
    }

    /** Paging counts towards the interstitial, as in My Works. */
    public void notifyPageChanged() {
        showInterstitialIfReady();
    }

    /**
     * Rotates the banner only; unlike notifyPageChanged, it does not offer the interstitial.
     */
    public void refreshPageState() {
        rotateAd();
    }
}
