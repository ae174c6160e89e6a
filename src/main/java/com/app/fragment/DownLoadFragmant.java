/*
 * Shows an in-memory list of saved images six at a time in a fixed grid of image slots, with
 * previous and next controls that page through it. The hosting MyGalleryActivity decides when
 * images may load. loadImages copies the list from Utils, and loadPage moves currentPage, clears
 * every slot through resetImages and refills them in bindPageImages through the universal image
 * loader. Each filled slot carries its ImageData as the view tag, which the tap listener turns
 * into an absolute list position for the activity's detail view. Navigation icons are tinted with
 * the saved theme colour or dimmed, and page moves are reported back to the activity.
 */
package com.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.objects.ImageData;
import com.android.utils.Logger;
import com.android.utils.ShareUtils;
import com.android.utils.Utils;
import com.app.wallpaper.MyGalleryActivity;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.dialog.ToastHelper;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.urls.UrlBuilder;

import java.util.ArrayList;

public class DownLoadFragmant extends Fragment {
	/**
	 * Shared loader fetched in onCreate; every slot load and cancel in this class goes through it.
	 */
	ImageLoader imageLoader;
	private ImageView imageView1, imageView2, imageView3, imageView4,
			imageView5, imageView6;
	private ImageView previousIcon,nextIcon;
	private FrameLayout previousButton,nextButton;
	private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4,
			progressBar5, progressBar6;
	private TextView pageText,noMediaText;
	private String logTag = getClass().getSimpleName();
	private ToastHelper dialogHelper = new ToastHelper();
	/**
	 * Starts at 720, but onCreate replaces it with the screen width, which is then passed to
	 * UrlBuilder as the requested thumbnail width.
	 */
	private int thumbnailWidth = 720;
	/**
	 * Created when the fragment is constructed, so work posted to it runs on that thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Fragment-owned copy of the images; loadImages clears and refills it, and all paging
	 * arithmetic and slot tags read from it.
	 */
	private ArrayList<ImageData> imageDataList = new ArrayList<ImageData>();

	View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is null for any slot that resetImages cleared and bindPageImages did not
			// refill, so taps on empty slots only log.
			ImageData imageInfo = (ImageData) view.getTag();
			if (imageInfo != null) {
				// the first slot keeps the page start as its position
				int position = currentPage * pageSize;
				// Slot order gives the offset within the page; for example, on page 2 the fifth
				// slot gives 2 * 6 + 4 = 16.
				if (view == imageView2) {
					position = position + 1;
				} else if (view == imageView3) {
					position = position + 2;
				} else if (view == imageView4) {
					position = position + 3;
				} else if (view == imageView5) {
					position = position + 4;
				} else if(view == imageView6) {
					position = position + 5;
				}
				openImageDetail(imageInfo, position);
			} else {
				Logger.log(logTag, "No photo");
			}
		}
	};

	View.OnClickListener pageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Paging is refused while offline, matching loadPage, which shows the same dialog in
			// that case.
			if (!Utils.isNetworkAvailable(getActivity())) {	
				dialogHelper.showSettingsDialog(getActivity(),
						getString(R.string.connection_title),
						getString(R.string.connection_not_available));
			
			} else {
				// totalImages stays 0 until bindPageImages has seen a non-empty list, so nothing
				// can be paged before then.
				if (totalImages == 0) {
					Logger.log(logTag, "total page is "+totalImages);
					return;
				}
				if (v == nextButton) {
					Logger.log(logTag,"page number:"+totalImages / pageSize);
					// Integer division gives the last zero-based page that can hold images: 13
					// images give 13 / 6 = 2, so page 2 is last and a click there only dims the
					// icon.
					if (currentPage == totalImages / pageSize) {
						disableNextButton();
					} else {
						int start = (currentPage + 1) * pageSize;
						// Catches the exact-multiple case that the division misses: with 12
						// images, page 1 gives start 12, equal to the size, so there is no next
						// page even though 12 / 6 = 2.
						if (imageDataList.size() == start) {
							disableNextButton();
						} else {
							// Both icons are re-tinted before loading because updateNavState
							// inside loadPage only dims a control and never restores one.
							enableNextButton();
							enablePrevButton();
							loadPage(1);
							// The host is notified only when a page actually changed, never when
							// the move was refused.
							if(getActivity() instanceof MyGalleryActivity){
								MyGalleryActivity galleryActivity=(MyGalleryActivity) getActivity();
								if(galleryActivity != null){
									galleryActivity.notifyPageChanged();
									galleryActivity.refreshPageState();
								}
							}
						}
					}

				} else if (v == previousButton) {
					// Page 0 has nothing before it, so the click only dims the previous icon.
					if (currentPage == 0) {
						
						disablePrevButton();

					} else {
						enableNextButton();
						enablePrevButton();
						loadPage(-1);
						if(getActivity() instanceof MyGalleryActivity){
							MyGalleryActivity galleryActivity=(MyGalleryActivity) getActivity();
							if(galleryActivity != null){
								galleryActivity.notifyPageChanged();
								galleryActivity.refreshPageState();
							}
						}
					}

				}
			}
		}

	};

	private int pageSize = 6;
	private int currentPage = 0;
	private int totalImages = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.trackScreen(getActivity(), "My Works");
		thumbnailWidth = ShareUtils.getScreenWidth(getActivity());
		initImageLoader();
	}

	private void initImageLoader() {
		try {
			// Returns the process-wide loader; the catch only logs, and imageLoader then stays
			// null.
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_downloads, container,
				false);
		// Any failure while wiring views is logged, and the inflated layout is still returned,
		// possibly only partly set up.
		try {
			initViews(view);
		} catch (Exception e) {
			Logger.logException(e);
		}

		return view;
	}

	private void initViews(View view) {
		noMediaText = (TextView) view.findViewById(R.id.imgNoMedia);
		// The empty-state text starts hidden; updateEmptyView shows it once a loaded list turns
		// out empty.
		noMediaText.setBackgroundResource(R.drawable.bg_white);
		noMediaText.setText(R.string.no_download);		
		noMediaText.setVisibility(View.GONE);
		
		pageText = (TextView) view.findViewById(R.id.txt_page);
		// The page number stays invisible, though bindPageImages still writes it on each bind.
		pageText.setVisibility(View.INVISIBLE);
		
		nextIcon=(ImageView)view.findViewById(R.id.img_next);
		nextButton = (FrameLayout) view.findViewById(R.id.frm_next);
		// Both page controls share one listener, which tells them apart by view identity.
		nextButton.setOnClickListener(pageClickListener);
		previousIcon=(ImageView)view.findViewById(R.id.img_previous);
		previousButton = (FrameLayout) view.findViewById(R.id.frm_previous);
		previousButton.setOnClickListener(pageClickListener);

		imageView1 = (ImageView) view.findViewById(R.id.image01);
		// All six slots share one listener, which reads the slot's tag and derives the position
		// from which view was tapped.
		imageView1.setOnClickListener(imageClickListener);
		imageView2 = (ImageView) view.findViewById(R.id.image02);
		imageView2.setOnClickListener(imageClickListener);
		imageView3 = (ImageView) view.findViewById(R.id.image03);
		imageView3.setOnClickListener(imageClickListener);
		imageView4 = (ImageView) view.findViewById(R.id.image04);
		imageView4.setOnClickListener(imageClickListener);
		imageView5 = (ImageView) view.findViewById(R.id.image05);
		imageView5.setOnClickListener(imageClickListener);
		imageView6 = (ImageView) view.findViewById(R.id.image06);
		imageView6.setOnClickListener(imageClickListener);

		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar01);
		// Spinners start hidden and are shown only while the loader reports a load in progress for
		// their slot.
		progressBar1.setVisibility(View.GONE);
		progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar02);
		progressBar2.setVisibility(View.GONE);
		progressBar3 = (ProgressBar) view.findViewById(R.id.progressBar03);
		progressBar3.setVisibility(View.GONE);
		progressBar4 = (ProgressBar) view.findViewById(R.id.progressBar04);
		progressBar4.setVisibility(View.GONE);
		progressBar5 = (ProgressBar) view.findViewById(R.id.progressBar05);
		progressBar5.setVisibility(View.GONE);
		progressBar6 = (ProgressBar) view.findViewById(R.id.progressBar06);
		progressBar6.setVisibility(View.GONE);
		progressBar6 = (ProgressBar) view.findViewById(R.id.progressBar06);
		progressBar6.setVisibility(View.GONE);

		// Tints both icons now; the posted loadImages run may then dim one of them.
		applyThemeColor();
		// A flag of 2 keeps currentPage as it is and redraws the current page, stepping back a page
		// when the list no longer reaches it.
		loadImages(2);
	}
	
	public void applyThemeColor() {
		// Reads the saved theme colour string, with a default; a malformed saved value makes
		// Color.parseColor throw IllegalArgumentException.
		String colorCode = Utils.loadString(getActivity(),
				"APP_COLOR_THEME", "#101010");
		int color = Color.parseColor(colorCode);
		
		// MULTIPLY blends the colour into the icon pixels, tinting them rather than replacing
		// them.
		nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	public void loadImages(final int flag) {

		// Posted to the handler, so the reload runs on a later pass of its looper instead of
		// inside the caller.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The list is cleared before the host is asked, so if the host is absent or
				// declines, the old images are gone but the slots and the empty view are left as
				// they were.
				imageDataList.clear();
				if (getActivity() instanceof MyGalleryActivity) {
					MyGalleryActivity activity = (MyGalleryActivity) getActivity();
					if (activity != null) {
						if (activity.canLoadImages()) {
							imageDataList.addAll(Utils.getImageDataList());
							// The flag goes straight to loadPage: 0 restarts at page 0, 1 and -1
							// step a page, and 2 keeps the page.
							loadPage(flag);
							
							// Runs after loadPage so that the empty text reflects the list just
							// loaded.
							updateEmptyView();
						}
					}
				}

			}
		});
	}
	
	private void updateEmptyView() {
		Logger.log(logTag, "imageData:" + imageDataList.size());
		// Visibility is only changed when it differs from the wanted state.
		if (imageDataList != null && imageDataList.isEmpty()) {
			if (noMediaText.getVisibility() == View.GONE) {
				noMediaText.setVisibility(View.VISIBLE);
			}
		} else {
			if (noMediaText.getVisibility() == View.VISIBLE) {
				noMediaText.setVisibility(View.GONE);
			}
		}
	}
	
	private void openImageDetail(ImageData imageData,
			int position) {
		try {
			// The ImageData is handed over as a JSON string produced by Gson.
			String imageDataJson = new Gson().toJson(imageData);
			Logger.log(logTag, "Category::" + imageDataJson);
			if (getActivity() instanceof MyGalleryActivity) {
				MyGalleryActivity activity = (MyGalleryActivity) getActivity();
				if (activity != null) {
					// Position and total are passed as decimal strings; the position counts from
					// the start of the whole list, not from the start of the page.
					activity.openImageViews("" + (position), "" + totalImages,
							imageDataJson);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
	
	}
	private void updateNavState() {
		// Only dims: a page equal to totalImages / pageSize dims next, and page 0 dims previous.
		// With 6 images, 6 / 6 = 1, so page 0 keeps next lit, and the click handler's start check
		// dims it instead.
		if (currentPage == (totalImages / pageSize)) {
			disableNextButton();
		} 
		if(currentPage == 0) {
			disablePrevButton();
		}
	}

	private void disableNextButton() {
		// The fixed ARGB value is applied the same way as the theme colour, so the icon only looks
		// disabled and stays clickable; the listener re-checks the bounds on every click.
		int color = Color.parseColor("#77777777");
		nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);	
	}

	private void enableNextButton() {
		// Restores the theme colour that applyThemeColor uses, read fresh from storage on each
		// call.
		String colorCode = Utils.loadString(getActivity(),
				"APP_COLOR_THEME", "#101010");
		int color = Color.parseColor(colorCode);
		
		nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);		
	}

	private void disablePrevButton() {
		int color = Color.parseColor("#77777777");
		previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	private void enablePrevButton() {
		String colorCode = Utils.loadString(getActivity(),
				"APP_COLOR_THEME", "#101010");
		int color = Color.parseColor(colorCode);
		previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);		
	}

	// flag = 1: Mean next Page and -1 mean prev Page
	public void loadPage(int flag) {
		// Paging is gated on connectivity even though the list is already in memory; when offline,
		// the page and the slots stay unchanged and a settings dialog is shown.
		if (Utils.isNetworkAvailable(getActivity())) {
			try {
				// Slots are cleared before currentPage moves, so a page with fewer than six images
				// leaves the remaining slots blank and untagged.
				resetImages();
				// No bounds are checked here; callers keep currentPage within range before
				// stepping.
				if (flag == 1) {
					currentPage = currentPage + 1;					
				}
				else if (flag == -1) {
					currentPage = currentPage - 1;
				} else if (flag == 0) {
					currentPage = 0;
				} else if(flag == 2) {
					// An empty list skips this check, and bindPageImages then shows the no-images
					// toast.
					if (imageDataList.size() > 0) {
						int start =(currentPage * pageSize);
						Logger.log(logTag, "imageData.size():" + imageDataList.size());
						Logger.log(logTag, "start:" + start);
						if (imageDataList.size() > start) {
							Logger.log(logTag, "No Need previous click");
							
						} else {
							Logger.log(logTag, "Need previous click");
							// performClick runs the listener synchronously, which calls
							// loadPage(-1) and binds the page before; the bindPageImages call
							// below then binds that page again. At page 0 the listener only dims
							// the icon.
							previousButton.performClick();
						}	
					}
				}
				bindPageImages();
			} catch (Exception e) {
				// An exception anywhere in the move or the bind is logged, and the page stays in
				// whatever state it had reached.
				Logger.logException(e);
			}
		} else {
			dialogHelper.showSettingsDialog(getActivity(),
					getString(R.string.connection_title),
					getString(R.string.connection_not_available));
		}
	}
	
	private void bindPageImages() {
		int size = imageDataList.size();
		if (size > 0) {
			// totalImages is refreshed only from a non-empty list, so after the list empties it
			// keeps its previous count.
			totalImages = size;
			Logger.log(logTag, "total images :"+totalImages);
			// Shown one-based, so page 0 reads as 1.
			pageText.setText(String.valueOf((currentPage + 1)));

			// Declared final so the loader callbacks below can capture it; page 1, for example,
			// covers list indexes 6 to 11.
			final int start = currentPage * pageSize;
			
			updateNavState();
			
			// Each slot is filled only if the list reaches it, and the tag set here is what the
			// tap listener reads.
			if (imageDataList.size() > start) {
				imageView1.setTag(imageDataList.get(start));
				// The URL comes from UrlBuilder at the screen-width thumbnail size, and the
				// listener shows this slot's spinner while the load runs.
				imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
						imageDataList.get(start), thumbnailWidth, true), imageView1, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						setProgressBar1Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						setProgressBar1Visible(false);
						// retry once without a listener
						imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
								imageDataList.get(start), thumbnailWidth, true), imageView1);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setProgressBar1Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setProgressBar1Visible(false);
					}
				});
			}
			if (imageDataList.size() > (start + 1)) {
				imageView2.setTag(imageDataList.get(start + 1));
				imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
						imageDataList.get(start + 1), thumbnailWidth, true), imageView2, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						setProgressBar2Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						setProgressBar2Visible(false);
						// Same single retry as the first slot: with no listener, the spinner stays
						// hidden, and a second failure is not retried.
						imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
								imageDataList.get(start + 1), thumbnailWidth, true), imageView2);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setProgressBar2Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setProgressBar2Visible(false);
					}
				});
			}
			// Slots three to six repeat the same pattern with offsets 2 to 5, each with its own
			// spinner.
			if (imageDataList.size() > (start + 2)) {
				imageView3.setTag(imageDataList.get(start + 2));
				imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
						imageDataList.get(start + 2), thumbnailWidth, true), imageView3, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						setProgressBar3Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						setProgressBar3Visible(false);
						imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
								imageDataList.get((start + 2)),
								thumbnailWidth, true), imageView3);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setProgressBar3Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setProgressBar3Visible(false);
					}
				});
			}
			if (imageDataList.size() > (start + 3)) {
				imageView4.setTag(imageDataList.get(start + 3));
				imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
						imageDataList.get(start + 3), thumbnailWidth, true), imageView4, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						setProgressBar4Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						setProgressBar4Visible(false);
						imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
								imageDataList.get((start + 3)),
								thumbnailWidth, true), imageView4);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setProgressBar4Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setProgressBar4Visible(false);
					}
				});
			}
			if (imageDataList.size() > (start + 4)) {
				imageView5.setTag(imageDataList.get(start + 4));
				imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
						imageDataList.get(start + 4), thumbnailWidth, true), imageView5, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						setProgressBar5Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						setProgressBar5Visible(false);
						imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
								imageDataList.get((start + 4)),
								thumbnailWidth, true), imageView5);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setProgressBar5Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setProgressBar5Visible(false);
					}
				});
			}
			// Offset 5 is the last index a page can hold; page 1 ends at index 11.
			if (imageDataList.size() > (start + 5)) {
				imageView6.setTag(imageDataList.get(start + 5));
				imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
						imageDataList.get(start + 5), thumbnailWidth, true), imageView6, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						setProgressBar6Visible(true);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						setProgressBar6Visible(false);
						imageLoader.displayImage(UrlBuilder.getWallpaperUrl(getActivity(),
								imageDataList.get((start + 5)),
								thumbnailWidth, true), imageView6);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setProgressBar6Visible(false);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						setProgressBar6Visible(false);
					}
				});
			}

		} else {
			// An empty list leaves every slot blank from resetImages and only shows a toast;
			// currentPage is not reset.
			dialogHelper.showToast(getActivity(), getString(R.string.No_images_found));
		}
	}

	private void resetImages() {
		try {
			// Each slot gets the placeholder image and a null tag, and any pending load into it is
			// cancelled, so a late result from the previous page cannot land in the slot.
			imageView1.invalidate();
			imageView1.setImageResource(R.drawable.home_bg);
			imageView1.setTag(null);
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

			// Spinners are hidden here directly rather than relying on callbacks from the
			// cancelled loads.
			setProgressBar1Visible(false);
			setProgressBar2Visible(false);
			setProgressBar3Visible(false);
			setProgressBar4Visible(false);
			setProgressBar5Visible(false);
			setProgressBar6Visible(false);
		} catch (Exception e) {
			Logger.logException(e);
		}

	}

	/**
	 * Called from slot one's loader callbacks and from resetImages; false uses GONE, so the
	 * spinner takes no layout space.
	 */
	public void setProgressBar1Visible(boolean isVisible) {
		if (isVisible) {
			progressBar1.setVisibility(View.VISIBLE);
		} else {
			progressBar1.setVisibility(View.GONE);
		}
	}

	public void setProgressBar2Visible(boolean isVisible) {
		if (isVisible) {
			progressBar2.setVisibility(View.VISIBLE);
		} else {
			progressBar2.setVisibility(View.GONE);
		}
	}

	public void setProgressBar3Visible(boolean isVisible) {
		if (isVisible) {
			progressBar3.setVisibility(View.VISIBLE);
		} else {
			progressBar3.setVisibility(View.GONE);
		}
	}

	public void setProgressBar4Visible(boolean isVisible) {
		if (isVisible) {
			progressBar4.setVisibility(View.VISIBLE);
		} else {
			progressBar4.setVisibility(View.GONE);
		}
	}	
	
	public void setProgressBar5Visible(boolean isVisible) {
		if (isVisible) {
			progressBar5.setVisibility(View.VISIBLE);
		} else {
			progressBar5.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Slot six's spinner, used by the last slot's callbacks and by resetImages.
	 */
	public void setProgressBar6Visible(boolean isVisible) {
		if (isVisible) {
			progressBar6.setVisibility(View.VISIBLE);
		} else {
			progressBar6.setVisibility(View.GONE);
		}
	}	
	
	
}
