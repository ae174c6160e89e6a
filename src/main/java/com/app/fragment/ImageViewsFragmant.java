/*
 * Full-screen viewer that shows either a single image passed as JSON in the arguments or pages
 * through the list returned by Utils.getImageDataList, loading each picture from a URL built by
 * UrlBuilder. onCreate reads the arguments and posts a list load to the handler; onCreateView
 * binds the buttons and shows the argument image or the entry at currentPosition. Navigation
 * changes currentPosition and then reloads, loading sets imageData, and every action button works
 * on imageData. Share and wallpaper act on an existing local file or start a DownloadImageTask
 * whose listener finishes the action. When handleImage is set, the download button instead hands a
 * file path back to MyGalleryActivity.
 */
package com.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.objects.ImageData;
import com.android.objects.MyQueue;
import com.android.progressview.ProgressView;
import com.android.utils.Constants;
import com.android.utils.Logger;
import com.android.utils.ShareUtils;
import com.android.utils.Utils;
import com.app.wallpaper.MyGalleryActivity;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.pelvavex.photosuit.download.DownloadImageTask;
import com.pelvavex.photosuit.download.DownloadResultListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.dialog.ToastHelper;
import com.pelvavex.photosuit.urls.UrlBuilder;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewsFragmant extends Fragment {

	private String logTag = getClass().getSimpleName();
	private ToastHelper dialogHelper = new ToastHelper();

	private boolean imageLoaded = false;
	ImageLoader imageLoader;
	private ImageData imageData;
	/**
	 * Screen height in pixels, sent to UrlBuilder.getWallpaperUrl so the requested image matches
	 * the screen.
	 */
	private int requiredHeight;
	private ArrayList<ImageData> imageList = new ArrayList<ImageData>();
	ProgressView progressView;
	/**
	 * Picking mode: the download button shows a check icon and returns the file path instead of
	 * deleting, and share and wallpaper are hidden.
	 */
	boolean handleImage = false;

	/**
	 * currentPosition indexes imageList; totalCount is the parsed "total" argument until a list
	 * load replaces it with the list size.
	 */
	private int currentPosition = 0, totalCount = 0;

	// Icons
	private ImageView nextIcon, previousIcon;
	private ImageView shareIcon, downloadIcon, wallpaperIcon;
	private ImageView photoView;
	private FrameLayout nextButton, previousButton;
	private FrameLayout shareButton, downloadButton, wallpaperButton;

	private PhotoViewAttacher photoViewAttacher;

	/**
	 * "start" and "total" arrive as strings and go through Integer.parseInt, so a non-numeric
	 * value throws out of onCreate. A "Category" JSON string is decoded by Gson into imageData,
	 * and bindViews then shows that image directly.
	 */
	private void loadArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {

			if (arguments.containsKey("start")) {
				String pos = arguments.getString("start");
				currentPosition = Integer.parseInt(pos);
			}

			if (arguments.containsKey("total")) {
				String total = arguments.getString("total");
				totalCount = Integer.parseInt(total);
			}

			if (arguments.containsKey("Category")) {
				String cat = arguments.getString("Category");
				Logger.log(logTag, "Category Image Deatails::" + cat);
				imageData = new ImageData();
				Gson gson = new Gson();
				imageData = gson.fromJson(cat, ImageData.class);

			}
			if (arguments.containsKey("isHandleimage")) {
				handleImage = arguments.getBoolean("isHandleimage", false);
			}
		}

	}

	private void initImageLoader() {

		try {
			// Uses the library's shared singleton; a failure is only logged.
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
		AnalyticsTracker.trackScreen(getActivity(), "Image Views");
		initImageLoader();
		// Only posts the load, so imageList is filled after onCreate returns, not here; action 0
		// skips the removal handling.
		loadImageList(0);
		requiredHeight = ShareUtils.getScreenHeight(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_image_views, container,
				false);

		// A failure in bindViews is logged and the partly bound view is still returned.
		try {
			bindViews(root);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		try {
			// Releases the attacher's hold on the ImageView before the view hierarchy goes away.
			if (photoViewAttacher != null) {
				photoViewAttacher.cleanup();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		super.onDestroyView();
	}

	/**
	 * Both navigation frames share navClickListener and the three action frames share
	 * actionClickListener; each listener tells its buttons apart by identity. The attacher is
	 * created before any image is displayed because onLoadingComplete calls its update().
	 */
	private void bindViews(View root) {

		nextIcon = (ImageView) root.findViewById(R.id.img_next);
		nextButton = (FrameLayout) root.findViewById(R.id.frm_next);
		nextButton.setOnClickListener(navClickListener);

		previousIcon = (ImageView) root.findViewById(R.id.img_previous);
		previousButton = (FrameLayout) root.findViewById(R.id.frm_previous);
		previousButton.setOnClickListener(navClickListener);

		shareIcon = (ImageView) root.findViewById(R.id.imgShare);
		shareButton = (FrameLayout) root.findViewById(R.id.frmShare);
		shareButton.setOnClickListener(actionClickListener);

		downloadIcon = (ImageView) root.findViewById(R.id.imgDownload);
		downloadButton = (FrameLayout) root.findViewById(R.id.frmDownload);
		downloadButton.setOnClickListener(actionClickListener);

		wallpaperIcon = (ImageView) root.findViewById(R.id.imgSetAsWallpaper);
		wallpaperButton = (FrameLayout) root
				.findViewById(R.id.frmSetAsWallpaper);
		wallpaperButton.setOnClickListener(actionClickListener);

		if (handleImage) {
			downloadIcon.setImageResource(R.drawable.right);
			wallpaperButton.setVisibility(View.INVISIBLE);
			shareButton.setVisibility(View.INVISIBLE);
		} else {
			downloadIcon.setImageResource(R.drawable.ic_delete);
		}
		photoView = (ImageView) root.findViewById(R.id.imgFullPhoto);

		photoViewAttacher = new PhotoViewAttacher(photoView);
		photoViewAttacher
				.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		applyThemeColor();

		// An image passed in the arguments wins; otherwise the entry at currentPosition is loaded,
		// which needs a network connection.
		if (imageData != null) {
			displayImage();
		} else {
			if (Utils.isNetworkAvailable(getActivity())) {
				loadCurrentImage();
			} else {
				dialogHelper
						.showSettingsDialog(getActivity(), getString(R.string.connection_title),
								getString(R.string.connection_not_available));

			}

		}

	}

	/**
	 * Reads the saved hex color under APP_COLOR_THEME, defaulting to "#101010"; Color.parseColor
	 * throws on a malformed string. MULTIPLY mixes the color into each icon's pixels.
	 */
	public void applyThemeColor() {
		String stringColor = Utils.loadString(getActivity(),
				"APP_COLOR_THEME", "#101010");
		int themeColor = Color.parseColor(stringColor);
		nextIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		previousIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		shareIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		downloadIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		wallpaperIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

	}

	private void sendPathToGallery(String path) {
		// Does nothing unless the host is MyGalleryActivity.
		if (getActivity() instanceof MyGalleryActivity) {
			MyGalleryActivity activity = (MyGalleryActivity) getActivity();
			if (activity != null) {
				activity.finishWithPath(path);
			}
		}
	}

	/**
	 * Runs after a delete, once totalCount already holds the new size. With five images and the
	 * last one (index 4) deleted, totalCount becomes 4, equal to the position, so the view moves
	 * to index 3. Deleting the only image gives 0 and 0, so the screen is closed. Deleting index 2
	 * of five leaves position 2 against totalCount 4, which is neither case, so the view moves
	 * back to index 1.
	 */
	private void handleItemRemoved() {
		if (currentPosition == totalCount) {
			if (totalCount == 0) {
				getActivity().onBackPressed();
			} else {
				showPreviousImage();
			}

		} else {
			// With the position at 0, index 0 now holds the image that followed the removed one, so
			// it is loaded in place without moving.
			if (currentPosition == 0) {
				loadCurrentImage();
				if (getActivity() instanceof MyGalleryActivity) {
					MyGalleryActivity activity = (MyGalleryActivity) getActivity();
					if (activity != null) {
						activity.showInterstitialIfReady();
						activity.rotateAd();
					}
				}
			} else {
				showPreviousImage();
			}
		}

	}

	/**
	 * Only dims the icons; restoring the theme tint is left to showNextImage and
	 * showPreviousImage. With a single image both icons end up dimmed.
	 */
	private void updateNavigationState() {
		if (currentPosition == totalCount - 1) {
			dimNextIcon();
		}
		if (currentPosition == 0) {
			dimPreviousIcon();
		}
	}

	private void dimNextIcon() {
		// A fixed color instead of the theme color, marking the end of the list in that direction.
		int themeColor = Color.parseColor("#77777777");
		nextIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
	}

	private void tintNextIcon() {
		// The preference is read again on every call, so a changed theme applies at the next
		// navigation.
		String stringColor = Utils.loadString(getActivity(),
				"APP_COLOR_THEME", "#101010");
		int themeColor = Color.parseColor(stringColor);
		nextIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
	}

	private void dimPreviousIcon() {
		int themeColor = Color.parseColor("#77777777");
		previousIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
	}

	private void tintPreviousIcon() {
		String stringColor = Utils.loadString(getActivity(),
				"APP_COLOR_THEME", "#101010");
		int themeColor = Color.parseColor(stringColor);
		previousIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
	}

	private void showNextImage() {
		// The bound check comes before the increment, so at the last index the only effect is
		// dimming. Both icons are retinted because leaving either end makes the other direction
		// available again.
		if (currentPosition < totalCount - 1) {
			currentPosition++;
			tintNextIcon();
			tintPreviousIcon();
			loadCurrentImage();

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity activity = (MyGalleryActivity) getActivity();
				if (activity != null) {
					activity.showInterstitialIfReady();
					activity.rotateAd();
				}
			}
		} else {
			dimNextIcon();
		}
	}

	/**
	 * Mirror of showNextImage: position 0 only dims, otherwise it steps back, retints, reloads and
	 * asks the host for an interstitial and an ad rotation.
	 */
	private void showPreviousImage() {
		if (currentPosition > 0) {
			currentPosition--;
			tintNextIcon();
			tintPreviousIcon();
			loadCurrentImage();

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity activity = (MyGalleryActivity) getActivity();
				if (activity != null) {
					activity.showInterstitialIfReady();
					activity.rotateAd();
				}
			}
		} else {
			dimPreviousIcon();
		}
	}

	/**
	 * When storage permission is missing, it is requested and this click does nothing, so the user
	 * must tap again after granting. When the host is not MyGalleryActivity, no permission check
	 * happens.
	 */
	private OnClickListener actionClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			boolean isStoragePermissionRequired = false;
			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity activity = (MyGalleryActivity) getActivity();
				if (activity != null && activity.hasStoragePermissions() == false) {
					activity.requestStoragePermission(Constants.STORAGE_PERMISSIONS);
					isStoragePermissionRequired = true;
				}
			}

			if (isStoragePermissionRequired == false) {
				// Storage permission available

				if (view == downloadButton) {
					// The download button acts only when a file for imageData.id exists; otherwise
					// the click has no effect.
					if (Utils.hasPhotoFileContaining(getActivity(),
							imageData.id)) {

						if (handleImage) {
							String path = Utils.findPhotoFilePath(
									getActivity(), imageData.id);
							sendPathToGallery(path);
						} else {
							// Delete Action
							AnalyticsTracker.trackEvent(getActivity(),
									"Google Play Store", "Image Views", "Delete");
							File photoFile = new File(imageData.sdcardPath);
							Utils.removeFromDownload(getActivity(), photoFile);
							// Action 1 reloads the list and then runs handleItemRemoved against
							// the new count.
							loadImageList(1);
						}

					}

				} else if (view == wallpaperButton) {
					// Set As Wallpaper
					AnalyticsTracker.trackEvent(getActivity(), "Google Play Store",
							"Image Views", "Set As Wallpaper");
					setAsWallpaper();

				} else if (view == shareButton) {
					// Share Image
					AnalyticsTracker.trackEvent(getActivity(), "Google Play Store",
							"Image Views", "Share");
					shareImage();
				}
			}
		}
	};

	private OnClickListener navClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			// Checks the network up front so a tap offline shows the settings dialog instead of
			// moving the position.
			if (Utils.isNetworkAvailable(getActivity())) {
				if (view == nextButton) {
					showNextImage();
				} else if (view == previousButton) {
					showPreviousImage();
				}
			} else {
				dialogHelper.showSettingsDialog(getActivity(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));

			}

		}
	};

	/**
	 * Runs on the handler's looper after the current callback returns. The list is cleared first,
	 * so if the host is not MyGalleryActivity or permissions are missing, the list stays empty
	 * while totalCount keeps its old value.
	 */
	public void loadImageList(final int action) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				imageList.clear();

				if (getActivity() instanceof MyGalleryActivity) {
					MyGalleryActivity activity = (MyGalleryActivity) getActivity();
					if (activity != null && activity.hasStoragePermissions()) {

						// Retrieve Image List
						imageList.addAll(Utils.getImageDataList());
						totalCount = imageList.size();

						// 1 means an item was removed
						if (action == 1) {
							handleItemRemoved();
						}
					}
				}

			}
		});

	}

	/**
	 * Created during field initialisation, so it uses the Looper of the thread that constructs the
	 * fragment.
	 */
	Handler handler = new Handler();

	private void loadCurrentImage() {
		if (Utils.isNetworkAvailable(getActivity())) {
			try {
				// Silently does nothing when currentPosition is beyond the list, for example
				// before the posted list load has run.
				if (imageList.size() > currentPosition) {
					imageData = imageList.get(currentPosition);
					displayImage();
				}
			} catch (Exception e) {
                Logger.logException(e);
			}
		} else {
			dialogHelper.showSettingsDialog(getActivity(), getString(R.string.connection_title),
					getString(R.string.connection_not_available));

		}

	}

	private void displayImage() {
		// Clears the previous picture so it is not shown while the next one loads.
		photoView.setImageResource(android.R.color.transparent);
		photoView.setImageBitmap(null);

		Logger.log(logTag, "required_height:" + requiredHeight);
		String url = UrlBuilder.getWallpaperUrl(getActivity(), imageData,
				requiredHeight, true);
		imageLoader.displayImage(url, photoView, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				showProgress(true);
				// Buttons stay disabled after a failed or cancelled load, since only
				// onLoadingComplete re-enables them.
				disableButtons();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

				try {
					showProgress(false);
					dialogHelper.showToast(getActivity(),
							getString(R.string.Fail_to_load_image));
				} catch (Exception e) {
					Logger.logException(e);
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				try {
					showProgress(false);
					// Lets the attacher recompute its zoom and pan for the new drawable's size.
					photoViewAttacher.update();
					imageLoaded = true;
					enableButtons();
					updateNavigationState();
				} catch (Exception e) {
					Logger.logException(e);
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				try {
					showProgress(false);
				} catch (Exception e) {
					Logger.logException(e);
				}

			}
		});

	}

	/**
	 * The icon ends as the check image in picking mode and the delete image otherwise, whichever
	 * branch runs; imageData must be non-null when the permission branch is reached.
	 */
	private void updateDownloadIcon() {
		if (handleImage) {
			downloadIcon.setImageResource(R.drawable.right);
		} else {
			downloadIcon.setImageResource(R.drawable.ic_delete);
		}

		if (getActivity() instanceof MyGalleryActivity) {
			MyGalleryActivity activity = (MyGalleryActivity) getActivity();
			if (activity != null && activity.hasStoragePermissions()) {
				if (Utils.hasPhotoFileContaining(getActivity(), imageData.id)) {
					if (handleImage) {
						downloadIcon.setImageResource(R.drawable.right);
					} else {
						downloadIcon.setImageResource(R.drawable.ic_delete);
					}
				} else {
					if (handleImage) {
						downloadIcon.setImageResource(R.drawable.right);
					} else {
						downloadIcon.setImageResource(R.drawable.ic_delete);
					}
				}
			}
		}

	}

	private void enableButtons() {
		downloadButton.setEnabled(true);
		wallpaperButton.setEnabled(true);
		shareButton.setEnabled(true);
	}

	private void disableButtons() {
		downloadButton.setEnabled(false);
		wallpaperButton.setEnabled(false);
		shareButton.setEnabled(false);
	}

	// ** show progress dialog **
	private void showProgress(boolean show) {
		// One ProgressView is created lazily and reused for every load; hiding is skipped if it
		// was never created. Its color is fixed rather than taken from the theme.
		try {
			if (show) {

				if (progressView == null) {
					progressView = new ProgressView(getActivity());
				}

				progressView.setColor(Color.parseColor("#101010"));
				progressView.run();

			} else {
				if (progressView != null) {
					progressView.dismiss();
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	// *****************************************************************************************
	// **** Share Image And set as wallpaper Share ************

	public void shareImage() {
		// Without a local file for this id, a download flagged isShare is queued and
		// downloadListener shares once it finishes; otherwise the existing file is shared at once.
		if (!Utils.hasPhotoFileContaining(getActivity(), imageData.id)) {
			MyQueue queue = new MyQueue();
			queue.photo = imageData;
			queue.setAsWallpaper = false;
			queue.isShare = true;
			startDownload(getActivity(), queue);

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity activity = (MyGalleryActivity) getActivity();
				if (activity != null) {
					activity.showInterstitialIfReady();
				}
			}
		} else {
			String path = Utils.findPhotoFilePath(getActivity(), imageData.id);
			ShareUtils.shareFile(getActivity(), path, imageData.file);

		}
	}

	private void setAsWallpaper() {
		// Same pattern as shareImage, with the setAsWallpaper flag making downloadListener open
		// the set-as chooser after the download.
		if (!Utils.hasPhotoFileContaining(getActivity(), imageData.id)) {
			MyQueue queue = new MyQueue();
			queue.photo = imageData;
			queue.setAsWallpaper = true;
			queue.isShare = false;
			startDownload(getActivity(), queue);

			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity activity = (MyGalleryActivity) getActivity();
				if (activity != null) {
					activity.showInterstitialIfReady();
				}
			}

		} else {
			String path = Utils.findPhotoFilePath(getActivity(), imageData.id);
			openSetAsChooser(path);

		}
	}

	/**
	 * Holds only the most recent task; a new download replaces the reference without touching the
	 * earlier one.
	 */
	DownloadImageTask downloadTask;

	private void startDownload(Activity activity, MyQueue queue) {

		try {
			// A null or empty directory path means no download starts and the user gets no
			// feedback.
			String dirPath = Utils.ensurePhotoDirectory(getActivity(), true);
			if (dirPath != null && dirPath.length() != 0) {
				downloadTask = new DownloadImageTask(activity, queue,
						1, downloadListener);
				downloadTask.execute(new String[0]);
			}

		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	DownloadResultListener downloadListener = new DownloadResultListener() {

		@Override
		public void onResult(Boolean result, MyQueue queue) {
			// A false result is ignored. On success the file is found again by photo id, and a
			// missing path stops everything after that.
			if (result) {

				String sdcardPath = Utils.findPhotoFilePath(getActivity(),
						queue.photo.id);

				if (sdcardPath != null && sdcardPath.length() != 0) {

					Logger.log("sdcardPath", sdcardPath);
					File photoFile = new File(sdcardPath);

					Utils.unregisterAppFile(getActivity(), photoFile);
					updateDownloadIcon();
					// Send broadcast

					try {
						Intent intent = new Intent("image_downloaded");
						// Local broadcast so other screens in the app can react to the new file.
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

					} catch (Exception e) {
						Logger.logException(e);
					}

					// The queue flags are checked in order: wallpaper first, then share, and a
					// plain download only shows a toast.
					if (queue.setAsWallpaper) {
						openSetAsChooser(sdcardPath);
					} else if (queue.isShare) {

						ShareUtils
								.shareFile(getActivity(), sdcardPath, queue.photo.file);
					} else {
						dialogHelper.showToast(getActivity(),
								getString(R.string.Downloaded_successfully));
					}

					// In picking mode the path is also handed back to the gallery activity, using
					// the image currently shown.
					if (handleImage) {
						String path = Utils.findPhotoFilePath(getActivity(),
								imageData.id);
						sendPathToGallery(path);
					}

				}
			}
		}
	};

	/**
	 * Only a regular file proceeds; otherwise nothing happens. The media scan provides the content
	 * Uri that the chooser needs, and since its callback may arrive off the main thread, the
	 * intent is started through runOnUiThread.
	 */
	public void openSetAsChooser(String filePath) {

		try {
			final File file = new File(filePath);
			if (file.isFile()) {

				MediaScannerConnection.scanFile(getActivity(), new String[] {
						file.toString(), }, null,
						new MediaScannerConnection.OnScanCompletedListener() {

							public void onScanCompleted(String path, final Uri uri) {
								try {
									final String picUri = String.valueOf(uri);
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											showProgress(false);
											Logger.log(logTag, "picUri : "
													+ picUri);

											try {

												// ATTACH_DATA lets the user choose an app to use the
												// image, such as setting it as wallpaper; if
												// starting it throws, a plain ACTION_VIEW of the
												// same Uri is tried instead.
												Intent intent = new Intent(
														Intent.ACTION_ATTACH_DATA);
												intent.addCategory(Intent.CATEGORY_DEFAULT);
												intent.setDataAndType(
														uri,
														"image/*");
												intent.putExtra("mimeType",
														"image/*");
												startActivity(Intent
														.createChooser(intent,
																"Set as:"));
											} catch (Exception e) {

												Logger.logException(e);

												try {
													Intent intent = new Intent();
													intent.setAction(Intent.ACTION_VIEW);
													intent.setDataAndType(
															uri,
															"image/*");
													startActivity(intent);

												} catch (Exception e1) {
													Logger.logException(e1);
												}

											}

										}

									});
								} catch (Exception e) {
									Logger.logException(e);
									// A failure while handing work to the UI thread hides the
									// progress view and reports a load failure.
									showProgress(false);
									dialogHelper.showToast(getActivity(),
											getString(R.string.Fail_to_load_image));
								}

							}
						});
			}
		} catch (Exception e) {
			Logger.logException(e);
			showProgress(false);
			dialogHelper.showToast(getActivity(),
					getString(R.string.Fail_to_load_image));
		}

	}

}
