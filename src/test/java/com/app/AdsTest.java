/*
 * Robolectric tests of banner and interstitial ads on the My Works and dashboard screens. Most
 * tests store ad preferences through Utils, start MyWorksActivity and let its main-looper schedule
 * run. They then inspect the first child of adLayout, the application's shared adView and the
 * AnalyticsTracker log lines. The application keeps one banner across screens, so a later screen
 * reuses it and the earlier layout loses it. One test uses the stub server for the catalogue the
 * dashboard asks for.
 */
package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.android.utils.Constants;
import com.android.utils.Utils;
import com.app.wallpaper.DashboardActivity;
import com.fashion.cartoon.photo.editor.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Starts My Works and lets its ad schedule run: load after 1.5 s, the retry that shows it 1.5 s later. */
    private MyWorksActivity startScreen() {
        MyWorksActivity activity = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        // Seven seconds of looper time covers the 1.5 s load and the 1.5 s retry with room to
        // spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return activity;
    }

    private static LinearLayout adLayout(MyWorksActivity activity) {
        // The banner, when attached, is the first child of this layout.
        return activity.findViewById(R.id.adLayout);
    }

    @Test
    public void sharedBannerIsReusedAndDetached() {
        LinearLayout first = adLayout(startScreen());
        assertTrue(app.isAdLoaded());
        assertSame(app.adView, first.getChildAt(0));
        assertEquals(View.VISIBLE, first.getVisibility());

        // The second screen takes the same view from the application, and the first layout must
        // then be empty, since an Android view can have only one parent.
        LinearLayout second = adLayout(startScreen());
        assertSame(app.adView, second.getChildAt(0));
        assertEquals(0, first.getChildCount());
    }

    @Test
    public void bannerFollowsStoredRatios() {
        // With reload_ad_view set, the banner type follows the stored ratios: 100 to 0 gives the
        // Google AdView, and 0 to 100 gives com.facebook.ads.AdView.
        Utils.putBoolean(app, "reload_ad_view", true);
        Utils.putInt(app, "google_ad_ratio", 100);
        Utils.putInt(app, "facebook_ad_ratio", 0);
        assertTrue(adLayout(startScreen()).getChildAt(0) instanceof AdView);

        Utils.putInt(app, "google_ad_ratio", 0);
        Utils.putInt(app, "facebook_ad_ratio", 100);
        assertTrue(adLayout(startScreen()).getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void failedBannerFallsBackToTheOther() {
        Utils.putBoolean(app, "reload_ad_view", true);
        Utils.putInt(app, "google_ad_ratio", 100);
        Utils.putInt(app, "facebook_ad_ratio", 0);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        MyWorksActivity activity = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        // Runs tasks one at a time until the Google banner is attached, so the next task is its
        // load.
        while (!(adLayout(activity).getChildAt(0) instanceof AdView)) {
            looper.runOneTask();
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is missing for exactly one task, then restored so that the fallback banner
        // can load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        looper.runOneTask(); // the Google banner's load fails
        shadowOf(connectivity).setActiveNetworkInfo(network);
        looper.idle();
        assertTrue(adLayout(activity).getChildAt(0) instanceof com.facebook.ads.AdView);
        // After the fallback, the activity's adLoaded flag must be true.
        assertTrue(activity.adLoaded);
    }

    @Test
    public void rotationHidesBannerOnRotatePositionthCall() {
        // rotate_position 2: the first rotateAd keeps the banner visible, the second hides it, and
        // 3 s of looper time shows it again.
        Utils.putInt(app, "rotate_position", 2);
        MyWorksActivity activity = startScreen();
        LinearLayout layout = adLayout(activity);

        activity.rotateAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, layout.getVisibility());

        activity.rotateAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, layout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void interstitialShowsOnInterstitialPositionthCall() {
        Utils.putInt(app, "interstitial_position", 3);
        MyWorksActivity activity = startScreen();
        // The count is checked before each call, so calls 1 and 2 show nothing and only the third
        // shows one interstitial.
        for (int call = 1; call <= 3; call++) {
            assertEquals(0, displayedInterstitials());
            activity.showInterstitialIfReady();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, displayedInterstitials());
    }

    @Test
    public void aDueDirectAdThatIsNotLoadedStillOpensTheScreen() throws Exception {
        StubServer.start(); // the catalogue the screen asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // direct_position 1 makes the direct ad due on the first share tap.
        Utils.putInt(app, "direct_position", 1);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The interstitial is still loading when share is tapped, yet the screen must still start
        // its activity for result with the request code 9824.
        activity.preloadInterstitial(); // a new interstitial, still loading
        shadowOf(activity).clickMenuItem(R.id.ivShare);
        assertEquals(9824, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        StubServer.stop();
    }

    private static long displayedInterstitials() {
        // AnalyticsTracker only logs "event: category / action / label", so a displayed
        // interstitial is counted by its label at the end of the line.
        return ShadowLog.getLogsForTag("AnalyticsTracker").stream()
                .filter(log -> log.msg.endsWith("/ Interstitial Add Displayed")).count();
    }

    @Test
    public void onlyThePurchasePreferencesStopAds() {
        // What a catalogue reply with status 2 stores: it is no purchase.
        Utils.saveBoolean(app, Constants.KEY_ADS_REMOVED, true);
        // KEY_ADS_REMOVED alone must leave ads on: the banner stays attached and an interstitial
        // exists. interstitial_position 1 makes it due on the first call.
        Utils.putInt(app, "interstitial_position", 1);
        MyWorksActivity unpaid = startScreen();
        unpaid.showInterstitialIfReady();
        assertEquals(1, adLayout(unpaid).getChildCount());
        assertNotNull(unpaid.interstitialAd);

        for (String purchase : new String[]{"remove_ads_purchased", "pro_version"}) {
            // The shared banner is destroyed before each round so a leftover view cannot pass, and
            // then exactly one of the two purchase flags is set.
            app.destroyAdView(app);
            Utils.putBoolean(app, "remove_ads_purchased", purchase.equals("remove_ads_purchased"));
            Utils.putBoolean(app, "pro_version", purchase.equals("pro_version"));
            MyWorksActivity activity = startScreen();
            activity.showInterstitialIfReady();
            // Either purchase flag alone must leave the layout empty, the application without a
            // banner and no interstitial.
            assertEquals(0, adLayout(activity).getChildCount());
            assertFalse(app.hasAdView());
            assertNull(activity.interstitialAd);
        }
    }
}
