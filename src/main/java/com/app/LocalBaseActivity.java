/*
 * Base activity that screens extend to get banner ads, interstitial ads, storage-permission
 * requests and a tracked alert dialog. For banners, showAdOnLayout resolves the container and, if
 * ads are allowed, posts reloadAdRunnable. That runs checkAndLoadAd, which either has
 * refreshAdView build a banner or polls AddUtils until its ad is ready, then starts
 * rotateAdRunnable to toggle the container's visibility. These runnables share the handler,
 * adLayout, adLoaded and the visibility flags, so hideAds, destroyAds and onDestroy cancel all
 * three before touching views. Interstitials come either from a static preloaded instance shown
 * before launching another activity, or from one loaded on demand behind an optional progress
 * dialog.
 */
package com.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.ajscape.pixatoon.ui.ImageProcessorFactory;
import com.android.utils.AddUtils;
import com.android.utils.Logger;
import com.android.utils.ShareUtils;
import com.android.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.fashion.cartoon.photo.editor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.dialog.ToastHelper;

public class LocalBaseActivity extends AppCompatActivity {

	/**
	 * Returns this instance; the anonymous listeners and runnables below call it to reach the
	 * outer activity as a Context.
	 */
	public LocalBaseActivity getActivity() {
		return LocalBaseActivity.this;
	}

	/**
	 * Log tag passed to every Logger.log call in this class.
	 */
	public String tag = "LocalBaseActivity";

	/**
	 * Used by requestStoragePermission to show its own permission dialog once the system request
	 * is no longer made.
	 */
	public ToastHelper toastHelper = new ToastHelper();

	/**
	 * Container for whichever banner is current. It is resolved lazily by id in showAdOnLayout or
	 * in the banner loaders, and every use checks it for null.
	 */
	protected LinearLayout adLayout;

	/**
	 * Created when the activity is constructed; every ad runnable is posted and cancelled through
	 * this one instance.
	 */
	public Handler handler = new Handler();
	private boolean retryBannerAd = false;
	/**
	 * Assigned in onCreate, so subclasses can use it once super.onCreate has returned.
	 */
	public ImageLoader imageLoader;
	/**
	 * Holds only the most recent dialog from showAlertDialog, so onStop can dismiss it.
	 */
	private AlertDialog alertDialog;

	/**
	 * Google banner; destroyed and set to null on load failure, in destroyAds and in onDestroy,
	 * and paused or resumed with the lifecycle.
	 */
	private AdView bannerAdView;
	/**
	 * Facebook banner; destroyed only in its error callback and in onDestroy.
	 */
	private com.facebook.ads.AdView facebookBannerView;
	/**
	 * On-demand interstitial owned by this activity, separate from the static preloaded one.
	 */
	protected InterstitialAd interstitialAd;
	/**
	 * Built lazily and set to null on dismiss, so the next show reads the current preference
	 * values again.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = ImageProcessorFactory.getImageLoader(getActivity());
	}

	/**
	 * When the system reports that a rationale should be shown, the request is made only if the
	 * user taps OK. Cancel has a null listener, so nothing is requested and no permission result
	 * arrives. Otherwise the permission is requested straight away.
	 */
	protected void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
		if (ActivityCompat.shouldShowRequestPermissionRationale(LocalBaseActivity.this, permission)) {
			showAlertDialog(getString(R.string.permission_title_rationale), rationale,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							ActivityCompat.requestPermissions(LocalBaseActivity.this, new String[]{permission},
									requestCode);
						}
					},
					getString(R.string.label_ok), null,
					getString(R.string.label_cancel));
		} else {
			// Request permission
			ActivityCompat.requestPermissions(LocalBaseActivity.this, new String[]{permission}, requestCode);
		}
	}

	/**
	 * Builds and shows the dialog in one step and stores it so onStop can dismiss it. A second
	 * call replaces the stored reference, so the earlier dialog is no longer tracked.
	 */
	protected void showAlertDialog(final String title, final String message, final DialogInterface.OnClickListener onPositiveButtonClickListener, final String positiveButtonText, final DialogInterface.OnClickListener onNegativeButtonClickListener, final String negativeButtonText) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveButtonText, onPositiveButtonClickListener);
		builder.setNegativeButton(negativeButtonText, onNegativeButtonClickListener);
		alertDialog = builder.show();
	}

	/**
	 * Does nothing without network or a container. With "reload_ad_view" set, it builds its own
	 * banner only when none exists or the last one did not load. Banner type 2 picks Facebook; 1
	 * or any other value picks Google. Without that flag, the container's content is replaced by
	 * the view from AddUtils. Exceptions are logged, not thrown.
	 */
	protected void refreshAdView() {
		if (Utils.isNetworkAvailable(getActivity()) && adLayout != null) {
			try {
				if (Utils.getBoolean(getActivity(), "reload_ad_view", false)) {
					if (bannerAdView == null || !adLoaded) {
						if (Utils.getBannerAdType(getApplicationContext()) == 1) {
							loadGoogleBannerAd(false);
						} else if (Utils.getBannerAdType(getApplicationContext()) == 2) {
							loadFacebookBannerAd(false);
						} else {
							loadGoogleBannerAd(false);
						}
					}
				} else {
					Logger.log(tag, "AddUtils.getAdView Call");
					adLayout.removeAllViews();
					adLayout.setVisibility(View.VISIBLE);
					adLayout.addView(AddUtils.getAdView(getActivity()));
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}

	/**
	 * Resets adLoaded to false until bannerAdListener.onAdLoaded sets it back.
	 */
	private void loadGoogleBannerAd(final boolean shouldBeSmallBanner) {
		Logger.log(tag, "loadGoogleBannerAdd Call");
		adLoaded = false;
		if (adLayout == null) {
			adLayout = (LinearLayout) findViewById(R.id.adLayout);

			// this block of code is for the adPanelLayout
			try {
				// Here only exactly API 21 qualifies, unlike showAdOnLayout, which uses API 21 and
				// above; Nexus models qualify either way.
				final boolean issdk21 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
				final boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
				if (issdk21 || isNexus) {
					// If the id is not found, adLayout is null, this call throws, and the catch
					// logs it; the null check further down then skips attaching the banner.
					adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		bannerAdView = new AdView(getActivity());
		bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Every caller shown passes false, so SMART_BANNER, which sizes itself to the screen
		// width, is used in practice.
		if (shouldBeSmallBanner)
			bannerAdView.setAdSize(AdSize.BANNER);
		else
			bannerAdView.setAdSize(AdSize.SMART_BANNER);
		bannerAdView.setAdListener(bannerAdListener);
		// Devices listed in ShareUtils receive test ads instead of live ones.
		bannerAdView.loadAd(new AdRequest.Builder()
				.addTestDevice(ShareUtils.testDeviceId)
				.addTestDevice(ShareUtils.secondTestDeviceId)
				.addTestDevice(ShareUtils.thirdTestDeviceId)
				.build());
		// The view is attached before loading finishes, and the container is made visible if it
		// was GONE.
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.addView(bannerAdView);
			if (adLayout.getVisibility() == View.GONE)
				adLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors loadGoogleBannerAd for the Facebook network. It also resets adLoaded until
	 * facebookAdListener reports a load.
	 */
	public void loadFacebookBannerAd(final boolean shouldBeSmallBanner) {
		Logger.log(tag, "loadFacebookBannerAdd Call");
		adLoaded = false;
		if (adLayout == null) {
			adLayout = (LinearLayout) findViewById(R.id.adLayout);
			// this block of code is for the adPanelLayout
			try {
				final boolean issdk21 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
				final boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
				if (issdk21 || isNexus) {
					adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		// Tablets get a banner 90 high in both cases. On phones, a small banner is 320x50 and
		// otherwise the height-50 banner is used.
		final boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
		if (shouldBeSmallBanner)
			facebookBannerView = new com.facebook.ads.AdView(getActivity(), "YOUR_PLACEMENT_ID",
					isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_320_50);
		else
			facebookBannerView = new com.facebook.ads.AdView(getActivity(), "YOUR_PLACEMENT_ID",
					isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		facebookBannerView.setAdListener(facebookAdListener);

		// Request an ad
		facebookBannerView.loadAd();
		// As with the Google banner, it is attached immediately and the container is un-hidden if
		// it was GONE.
		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout.addView(facebookBannerView);
			if (adLayout.getVisibility() == View.GONE)
				adLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Entry point for subclasses, passing their container id. The id is used only while adLayout
	 * is still null, so a later call with another id keeps the first container. forceShowAd is
	 * refreshed from "rotate_data" on every call.
	 */
	public void showAdOnLayout(final int id) {
		setForceShowAd(Utils.getBoolean(getActivity(), "rotate_data", false));
		if (adLayout == null) {
			adLayout = (LinearLayout) findViewById(id);
			// this block of code is for the adPanelLayout
			try {
				final boolean issdk21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
				final boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
				if (issdk21 || isNexus) {
					adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		try {
			// Ads run only if enabled, ad removal not purchased, not the pro version, and network
			// up; any other case tears everything down through destroyAds.
			if (Utils.isAdsEnabled(getActivity())) {
				if (!Utils.isRemoveAdsPurchased((Context) getActivity())
						&& !Utils.isProVersion((Context) getActivity())
						&& Utils.isNetworkAvailable(getActivity())) {
					// Removing the pending callback first means repeated calls within 1500 ms
					// leave a single scheduled reload.
					handler.removeCallbacks(reloadAdRunnable);
					handler.postDelayed(reloadAdRunnable, 1500);
				} else {
					destroyAds();
				}
			} else {
				destroyAds();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Network is checked again when it runs, because 1.5 s have passed since it was scheduled.
	 */
	protected Runnable reloadAdRunnable = new Runnable() {
		@Override
		public void run() {
			if (Utils.isNetworkAvailable(getActivity()))
				checkAndLoadAd();
		}
	};
	/**
	 * Carries no network check of its own; checkAndLoadAd does it.
	 */
	protected Runnable retryAdRunnable = new Runnable() {
		@Override
		public void run() {
			checkAndLoadAd();
		}
	};
	/**
	 * True once a banner has loaded; rotateAd requires it, and refreshAdView reloads only while it
	 * is false.
	 */
	protected boolean adLoaded = false;

	/**
	 * With no network it does nothing, which also ends any retry chain. With "reload_ad_view" it
	 * delegates to refreshAdView. If AddUtils has an ad ready, it shows it, marks it loaded and
	 * starts rotation after 3000 ms. Otherwise it hides the container, asks AddUtils to load and
	 * checks again after 1500 ms.
	 */
	protected void checkAndLoadAd() {
		if (Utils.isNetworkAvailable(getActivity())) {
			// Keeps at most one retry pending.
			handler.removeCallbacks(retryAdRunnable);
			if (Utils.getBoolean(getActivity(), "reload_ad_view", false)) {
				refreshAdView();
			} else if (AddUtils.isAdLoaded(getActivity())) {
				refreshAdView();
				adLoaded = true;
				// Start rotating the banner visibility
				handler.removeCallbacks(rotateAdRunnable);
				handler.postDelayed(rotateAdRunnable, 3000);
			} else {
				adLoaded = false;
				if (adLayout != null && adLayout.getVisibility() == View.VISIBLE)
					adLayout.setVisibility(View.GONE);
				AddUtils.loadAd(getActivity());
				handler.postDelayed(retryAdRunnable, 1500);
			}
		}
	}

	/**
	 * Toggled by rotateAdRunnable. Trace: starting true, the first run shows the container, sets
	 * it false and stops. After rotateAd it is false, so the next run hides the container, sets it
	 * true and runs again 3000 ms later to show it.
	 */
	protected boolean adVisibleState = true;
	/**
	 * Read from "rotate_data"; when true, rotateAdRunnable only ever shows the container.
	 */
	protected boolean forceShowAd = false;

	protected void setForceShowAd(final boolean forceShowAd) {
		this.forceShowAd = forceShowAd;
	}

	/**
	 * Each call with a loaded banner bumps the rotate count. When Utils allows it, the banner is
	 * hidden at once and shown again 3 seconds later through rotateAdRunnable.
	 */
	public void rotateAd() {
		try {
			Logger.log(tag, "rotateAd Call");
			if (adLayout != null && adLoaded) {
				Logger.log(tag, "rotateAd Call with add loaded");
				Utils.incrementRotateCount(getActivity());
				if (Utils.canShowRotateAd(getActivity())) {
					setForceShowAd(Utils.getBoolean(getActivity(), "rotate_data", false));
					Logger.log(tag, "canShowRotateAd Now");
					adVisibleState = false;
					handler.removeCallbacks(rotateAdRunnable);
					handler.post(rotateAdRunnable);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * The three branches cover forced display, the hide step (which schedules itself once more)
	 * and the show step (which ends the cycle).
	 */
	protected Runnable rotateAdRunnable = new Runnable() {
		@Override
		public void run() {
			if (LocalBaseActivity.this.forceShowAd) {
				adVisibleState = false;
				if (adLayout != null && adLayout.getVisibility() == View.GONE) {
					adLayout.setVisibility(View.VISIBLE);
				}
			} else if (!adVisibleState) {
				adVisibleState = true;
				if (adLayout != null && adLayout.getVisibility() == View.VISIBLE) {
					adLayout.setVisibility(View.GONE);
				}
				handler.postDelayed(rotateAdRunnable, 3000);
			} else {
				adVisibleState = false;

				if (adLayout != null && adLayout.getVisibility() == View.GONE) {
					adLayout.setVisibility(View.VISIBLE);
				}
			}
		}

	};

	/**
	 * Cancels the three runnables. Unless "reload_ad_view" is set, it also empties the container:
	 * true sets GONE so the layout collapses, and false sets INVISIBLE so its space is kept.
	 * Visibility changes only from VISIBLE. Banner objects and adLoaded are left as they are.
	 */
	public void hideAds(final boolean isHoldPlace) {
		try {
			handler.removeCallbacks(reloadAdRunnable);
			handler.removeCallbacks(retryAdRunnable);
			handler.removeCallbacks(rotateAdRunnable);
		} catch (Exception e) {
			Logger.logException(e);
		}
		try {
			if (!Utils.getBoolean(getActivity(), "reload_ad_view", false) && adLayout != null) {
				adLayout.removeAllViews();
				if (isHoldPlace) {
					if (adLayout.getVisibility() == View.VISIBLE)
						adLayout.setVisibility(View.GONE);
				} else {
					if (adLayout.getVisibility() == View.VISIBLE)
						adLayout.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Cancels the runnables, empties and hides the container, destroys the AddUtils ad when it is
	 * initialized and loaded, clears adLoaded and destroys the Google banner. The Facebook banner
	 * view is only detached here; onDestroy destroys it.
	 */
	public void destroyAds() {
		try {
			handler.removeCallbacks(reloadAdRunnable);
			handler.removeCallbacks(retryAdRunnable);
			handler.removeCallbacks(rotateAdRunnable);
			if (adLayout != null) {
				adLayout.removeAllViews();
				if (adLayout.getVisibility() == View.VISIBLE)
					adLayout.setVisibility(View.GONE);
			}
			try {
				if (AddUtils.isInitialized(getActivity()) && AddUtils.isAdLoaded(getActivity())) {
					AddUtils.destroyAd(getActivity());
				}
				adLoaded = false;
				if (bannerAdView != null) {
					bannerAdView.destroy();
					bannerAdView = null;
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Dismissing before super.onStop keeps a dialog from showAlertDialog from staying attached
	 * after the activity leaves the screen.
	 */
	@Override
	protected void onStop() {
		// Close the alert dialog
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
		super.onStop();
	}

	/**
	 * After super.onResume, it resumes the AddUtils ad only if one is initialized and loaded, plus
	 * any Google banner.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (AddUtils.isInitialized(getActivity()) && AddUtils.isAdLoaded(getActivity())) {
				AddUtils.resumeAd(getActivity());
			}
			if (bannerAdView != null)
				bannerAdView.resume();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Pauses the same ads as onResume resumes, before calling super.onPause.
	 */
	@Override
	protected void onPause() {
		try {
			if (AddUtils.isInitialized(getActivity()) && AddUtils.isAdLoaded(getActivity())) {
				AddUtils.pauseAd(getActivity());
			}
			if (bannerAdView != null)
				bannerAdView.pause();
		} catch (Exception e) {
			Logger.logException(e);
		}
		super.onPause();
	}

	/**
	 * Callbacks are cancelled first so no runnable touches views or banners after they are
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		try {
			handler.removeCallbacks(reloadAdRunnable);
			handler.removeCallbacks(retryAdRunnable);
			handler.removeCallbacks(rotateAdRunnable);
			if (bannerAdView != null) {
				bannerAdView.destroy();
				bannerAdView = null;
			}
			if (facebookBannerView != null) {
				facebookBannerView.destroy();
				facebookBannerView = null;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		super.onDestroy();
	}


	/**
	 * With "show_progress" set it goes straight to showInterstitialIfReady, which repeats the
	 * eligibility checks. Otherwise an interstitial is tried here only when "direct_position" is
	 * 0. With the default of 5, interstitials come from startActivityWithAd instead.
	 */
	public void maybeShowInterstitial() {
		if (Utils.getBoolean(getActivity(), "show_progress", false)) {
			showInterstitialIfReady();
		} else if (Utils.isAdsEnabled(getActivity()) && !Utils.isRemoveAdsPurchased((Context) getActivity())
				&& !Utils.isProVersion((Context) getActivity())
				&& Utils.isNetworkAvailable(getActivity())) {
			if (Utils.getInt(getActivity(), "direct_position", 5) == 0) {
				showInterstitialIfReady();
			}
		}
	}

	/**
	 * Static, so it is shared by every instance of this class and its subclasses. It is created
	 * with whichever activity last called loadInterstitialAd and set to null when loading fails.
	 */
	private static InterstitialAd preloadedInterstitialAd;

	/**
	 * On every path a non-null intent is started, either at once or after the ad closes. With
	 * "show_progress" set, or when ads are not allowed, or when "direct_position" is 0, it starts
	 * at once. Otherwise the direct count is bumped, and a ready preloaded ad is shown only when
	 * Utils allows it.
	 */
	public void startActivityWithAd(final Activity activity, final Intent intent, final int requestCode) {
		try {
			if (Utils.getBoolean(getActivity(), "show_progress", false)) {
				if (intent != null) {
					activity.startActivityForResult(intent, requestCode);
				}
			} else if (Utils.isAdsEnabled(getActivity())) {
				if (!Utils.isRemoveAdsPurchased((Context) getActivity()) && !Utils.isProVersion((Context) getActivity())
						&& Utils.isNetworkAvailable(getActivity())) {
					if (Utils.getInt(getActivity(), "direct_position", 5) != 0) {
						Utils.incrementDirectCount(getActivity());
						if (Utils.canShowDirectAd(getActivity())) {
							if (preloadedInterstitialAd != null && preloadedInterstitialAd.isLoaded()) {
								Logger.log(tag, "interstitialAd Already Loaded");
								try {
									AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Loaded Displayed");
								} catch (Exception e) {
									Logger.logException(e);
								}
								// The count is reset only when an ad is actually shown.
								Utils.resetDirectCount(getActivity());
								preloadedInterstitialAd.show();
								// Replaces the preload listener, so closing the ad first requests
								// the next preload and then starts the activity.
								preloadedInterstitialAd.setAdListener(new AdListener() {
									@Override
									public void onAdClosed() {
										super.onAdClosed();
										loadInterstitialAd();
										if (intent != null) {
											activity.startActivityForResult(intent, requestCode);
										}
									}
								});
							} else if (intent != null) {
								activity.startActivityForResult(intent, requestCode);
							}
						} else {
							// A new load is requested only when no ad exists or the current one is
							// neither loaded nor loading, so requests don't pile up.
							if (preloadedInterstitialAd != null && !preloadedInterstitialAd.isLoaded() && !preloadedInterstitialAd.isLoading()) {
								// Reload the interstitial
								loadInterstitialAd();
							} else if (preloadedInterstitialAd == null) {
								loadInterstitialAd();
							}
							if (intent != null) {
								activity.startActivityForResult(intent, requestCode);
							}
						}
					} else {
						if (intent != null) {
							activity.startActivityForResult(intent, requestCode);
						}
					}
				} else {
					if (intent != null) {
						activity.startActivityForResult(intent, requestCode);
					}
				}
			} else {
				if (intent != null) {
					activity.startActivityForResult(intent, requestCode);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Uses the same conditions as the ad branch of startActivityWithAd. Nothing is preloaded when
	 * "direct_position" is 0, because that mode shows interstitials through maybeShowInterstitial.
	 */
	public void preloadInterstitial() {
		if (!Utils.getBoolean(getActivity(), "show_progress", false)
				&& Utils.isAdsEnabled(getActivity())
				&& !Utils.isRemoveAdsPurchased((Context) getActivity())
				&& !Utils.isProVersion((Context) getActivity())
				&& Utils.isNetworkAvailable(getActivity())) {
			if (Utils.getInt(getActivity(), "direct_position", 5) != 0) {
				loadInterstitialAd();
			}

		}
	}

	/**
	 * Each call replaces the static instance with a new request.
	 */
	private void loadInterstitialAd() {
		Logger.log(tag, "preloadGoogleInterstitialAd  Call");
		preloadedInterstitialAd = new InterstitialAd(getActivity());
		preloadedInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		preloadedInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					Logger.log(tag, "preloadGoogleInterstitialAd New onAdLoaded");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				try {
					AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Clicked");
				} catch (Exception e) {
					Logger.logException(e);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				try {
					AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Failed To ReceiveAd");
					// Setting it to null lets startActivityWithAd's null branch request a fresh ad
					// next time.
					preloadedInterstitialAd = null;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});
		Logger.log(tag, "preloadGoogleInterstitialAd  New Request");
		preloadedInterstitialAd.loadAd(new AdRequest.Builder()
				.addTestDevice(ShareUtils.testDeviceId)
				.addTestDevice(ShareUtils.secondTestDeviceId)
				.addTestDevice(ShareUtils.thirdTestDeviceId)
				.build());
	}

	/**
	 * Counting and thresholds live in Utils. Each eligible call prepares and bumps the
	 * interstitial count, and an ad is loaded or shown only when canShowInterstitial agrees.
	 */
	public void showInterstitialIfReady() {
		try {
			if (Utils.isAdsEnabled(getActivity())
					&& !Utils.isRemoveAdsPurchased((Context) getActivity())
					&& !Utils.isProVersion((Context) getActivity())
					&& Utils.isNetworkAvailable(getActivity())) {
				Utils.prepareInterstitial(getActivity());
				Utils.incrementInterstitialCount(getActivity());
				if (Utils.canShowInterstitial(getActivity())) {
					showInterstitialSafely();
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Wraps the loader so an exception from the ad SDK is logged rather than thrown to the caller.
	 */
	protected void showInterstitialSafely() {
		try {
			loadAndShowInterstitial();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * The dialog appears only when "show_progress" is set. It cannot be cancelled when
	 * "rotate_data" is set. Both preference values are read only when the dialog is built.
	 */
	private void toggleProgressDialog(boolean show) {
		try {
			try {
				if (show) {
					if (Utils.getBoolean(getActivity(), "show_progress", false)) {
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(Utils.getDialogContext(getActivity()));
							progressDialog.setMessage(getString(R.string.please_wait));
							progressDialog.setTitle("");
							progressDialog.setIndeterminate(true);
							if (Utils.getBoolean(getActivity(), "rotate_data", false)) {
								progressDialog.setCancelable(false);
							} else {
								progressDialog.setCancelable(true);
							}
						}
						progressDialog.show();
					}
				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A loaded per-activity ad is shown at once. Otherwise a new one is requested behind the
	 * progress dialog and shown as soon as it loads, so the user waits for it. A failed load only
	 * dismisses the dialog and records the event.
	 */
	protected void loadAndShowInterstitial() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			Logger.log(tag, "interstitialAd Loaded");
			try {
				AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Loaded Displayed");
			} catch (Exception e) {
				Logger.logException(e);
			}
			interstitialAd.show();
		} else {
			Logger.log(tag, "interstitialAd Load");
			toggleProgressDialog(true);
			interstitialAd = new InterstitialAd(LocalBaseActivity.this);
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			interstitialAd.loadAd(new AdRequest.Builder()
					.addTestDevice(ShareUtils.testDeviceId)
					.addTestDevice(ShareUtils.secondTestDeviceId)
					.addTestDevice(ShareUtils.thirdTestDeviceId)
					.build());
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					try {
						toggleProgressDialog(false);
						// Checked again before showing, since show is called from the callback.
						if (interstitialAd.isLoaded()) {
							try {
								AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Displayed");
							} catch (Exception e) {
								Logger.logException(e);
							}
							interstitialAd.show();
						}
					} catch (Exception e) {
						Logger.logException(e);
					}
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					try {
						// Also dismissed here in case the ad opens without the load path having
						// closed the dialog.
						toggleProgressDialog(false);
						AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Add Clicked");
					} catch (Exception e) {
						Logger.logException(e);
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					try {
						toggleProgressDialog(false);
						AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Interstitial Failed To ReceiveAd");
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			});
		}
	}

	/**
	 * On failure it destroys the Google banner and falls back: it retries Google when
	 * retryBannerAd is set, otherwise it loads a Facebook banner into the container. If the
	 * container is null, nothing is loaded. A successful load sets adLoaded, which refreshAdView
	 * reads to skip reloading.
	 */
	private AdListener bannerAdListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(final int errorCode) {
			super.onAdFailedToLoad(errorCode);
			try {
				AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Failed To ReceiveAd");
				adLoaded = false;
				if (bannerAdView != null) {
					bannerAdView.destroy();
					bannerAdView = null;
				}
				if (retryBannerAd) {
					AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Add Retry");
					retryBannerAd = false;
					loadGoogleBannerAd(false);
				} else {
					if (adLayout != null) {
						adLayout.removeAllViews();
						loadFacebookBannerAd(false);
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			try {
				adLoaded = true;
				AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Add Displayed");
			} catch (Exception e) {
				Logger.logException(e);
			}

		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			try {
				AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Admob Ad", "Banner Add Clicked");
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	};

	/**
	 * Mirror of bannerAdListener: a Facebook failure falls back to a Google banner. Repeated
	 * failures on both networks therefore alternate between the two.
	 */
	com.facebook.ads.AdListener facebookAdListener = new com.facebook.ads.AdListener() {
		@Override
		public void onError(Ad ad, AdError error) {
			try {
				AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Facebook", "Banner Failed To ReceiveAd");
				adLoaded = false;
				if (facebookBannerView != null) {
					facebookBannerView.destroy();
					facebookBannerView = null;
				}
				if (retryBannerAd) {
					AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Facebook", "Banner Add Retry");
					retryBannerAd = false;
					loadFacebookBannerAd(false);
				} else {
					if (adLayout != null) {
						adLayout.removeAllViews();
						loadGoogleBannerAd(false);
					}
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			try {
				adLoaded = true;
				AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Facebook", "Banner Add Displayed");
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		@Override
		public void onAdClicked(Ad ad) {
			try {
				AnalyticsTracker.trackEvent(getActivity(), "Google Play Store", "Facebook", "Banner Add Clicked");
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	};

	/**
	 * Checked in order: if a rationale is due for write, only write is requested; if it is due for
	 * read, only read. On the first ever call (preference default true), the flag is cleared and
	 * both are requested together. After that, with no rationale due, no system request is made
	 * and toastHelper's dialog is shown instead.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void requestStoragePermission(int requestCode) {
		boolean isFirstTime = Utils.getBoolean(getActivity(), "firstTimePermission", true);

		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
		} else if (isFirstTime) {
			Utils.putBoolean(getActivity(), "firstTimePermission", false);
			ActivityCompat
					.requestPermissions(
							getActivity(),
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
							requestCode);
		} else {
			toastHelper.showPermissionDialog(getActivity());
		}
	}

	/**
	 * Below API 23 it returns true without checking. From API 23 on, both write and read storage
	 * must be granted.
	 */
	public boolean hasStoragePermissions() {
		boolean hasPermission = true;

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				hasPermission = false;
			} else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				hasPermission = false;
			}
		}
		return hasPermission;
	}
}
