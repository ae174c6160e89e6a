/*
 * Shows the saved frames returned by Utils.getFrameDataList() as a grid of nine thumbnails per
 * page, with previous and next controls, and opens a viewer when a thumbnail is tapped. loadFrames
 * refills frameList through the main-thread handler and calls changePage. changePage clears every
 * slot with resetViews, moves pageIndex and rebinds with bindThumbnails. bindThumbnails records
 * totalCount, greys the nav icons at either end and starts one ImageLoader request per filled
 * slot, each with its own progress bar. A tap sends the item's absolute index, the count and the
 * frame as JSON to ImageViewsActivity, and its result reloads the list in mode 2. The paging state
 * in pageIndex, pageSize and totalCount is shared by the click listeners and the paging methods.
 */
package com.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.android.progressview.ProgressView;
import com.android.utils.Constants;
import com.android.utils.Logger;
import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.analytics.AnalyticsTracker;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.dialog.ToastHelper;
import com.pelvavex.photosuit.urls.UrlBuilder;

import java.util.ArrayList;

public class MyWorksActivity extends LocalBaseActivity
{

	/**
	 * The nine thumbnail fields are declared out of order (01 to 07 further down, 08 and 09 here).
	 * Slot k shows frameList item pageIndex * pageSize + (k - 1).
	 */
	private ImageView thumbnail08;

	private ImageView thumbnail09;

	/**
	 * The nav icons only carry the enabled or disabled tint. Clicks go to previousLayout and
	 * nextLayout, which wrap them.
	 */
	private ImageView previousIcon;

	private ImageView nextIcon;

	/**
	 * Both layouts share navClickListener, which tells them apart by comparing the clicked view
	 * against these two fields.
	 */
	private FrameLayout previousLayout;

	private FrameLayout nextLayout;

	/**
	 * There is one progress bar per thumbnail slot. The loader callbacks for slot k show and hide
	 * progressBar0k through setProgressBar0kVisible, and resetViews hides all of them on every
	 * page change.
	 */
	private ProgressBar progressBar01;

	private ProgressBar progressBar02;

	private ProgressBar progressBar03;

	private ProgressBar progressBar04;

	private ProgressBar progressBar05;

	private ProgressBar progressBar06;

	private ProgressBar progressBar07;

	private ProgressBar progressBar08;

	private ProgressBar progressBar09;

	/**
	 * Holds the 1-based page number written by bindThumbnails. initViews leaves it INVISIBLE.
	 */
	private TextView pageText;

    /**
     * This empty-state label is toggled by updateEmptyView: it is visible only when frameList
     * holds no items after a load.
     */
    private TextView noMediaText;
	
	 /**
	  * This is the library-wide ImageLoader instance fetched in initImageLoader. It stays null if
	  * that lookup throws, and it is used by bindThumbnails and resetViews.
	  */
	 ImageLoader imageLoader;
	 
	/**
	 * Created lazily on the first call to toggleProgress(true) and reused after that. It stays
	 * null until then, which is why the hide path checks it.
	 */
	ProgressView progressView;
	 
	 
	    private ImageView thumbnail01;
	 
	 private ImageView thumbnail02;
	 
	 private ImageView thumbnail03;
	 
	 private ImageView thumbnail04;
	 
	 private ImageView thumbnail05;
	 
	 private ImageView thumbnail06;
	 
	 private ImageView thumbnail07;
	/**
	 * The runtime simple class name, used as the tag for every Logger.log call here.
	 */
	private String logTag = getClass().getSimpleName();

    private ToastHelper dialogHelper = new ToastHelper();
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's Looper. Runnables posted by loadFrames therefore run on the UI thread, after
     * the current callback returns.
     */
    private Handler handler = new Handler();
    
    /**
     * Holds every frame for the current load, in the order Utils.getFrameDataList() returned them.
     * It is cleared and refilled by each loadFrames run and indexed by absolute position
     * (pageIndex * pageSize + slot) in the click and bind code.
     */
    private ArrayList<FrameData> frameList = new ArrayList<>();
	
	 /**
	  * Sets up the layout, records the screen view, and fetches the image loader before initViews.
	  * initViews ends by posting the first load, and that load uses imageLoader.
	  */
	 @Override
     protected void onCreate(Bundle savedInstanceState)
     {
             super.onCreate(savedInstanceState);
             setContentView(R.layout.activity_gallary);
             AnalyticsTracker.trackScreen(getActivity(), "My Works");
            this.initImageLoader();
            this.initViews();
            // The ad calls run only when Utils.isNetworkAvailable reports a connection. With no
            // network the screen works the same, just without them.
            if (Utils.isNetworkAvailable(getActivity()))
     		{
               this.showAdOnLayout(R.id.adLayout);
                this.maybeShowInterstitial();
            }
      }
     
      /**
       * Any exception from the singleton lookup is logged, not rethrown, so onCreate continues
       * with imageLoader left null.
       */
      private void initImageLoader()
      {
             try {
                      this.imageLoader = ImageLoader.getInstance();
              	
             } catch (Exception e) {
                     Logger.logException(e);
             }
      }

      /**
       * Binds every view, attaches the listeners, hides the per-slot spinners, applies the tints
       * and queues the first load. Views must be bound before the tint and load steps because both
       * dereference these fields without null checks.
       */
      private void initViews()
        {
        	
        	
                // The label is hidden here. If the first load comes back empty, updateEmptyView
                // shows it.
                this.noMediaText = (TextView) this.findViewById(R.id.imgNoMedia);
                noMediaText.setBackgroundResource(R.drawable.bg_white);
                noMediaText.setText(R.string.no_download);
                noMediaText.setVisibility(View.GONE);
                this.pageText = (TextView) this.findViewById(R.id.txt_page);
                this.pageText.setVisibility(View.INVISIBLE);

                this.nextIcon = (ImageView) this.findViewById(R.id.img_next);
                this.nextLayout = (FrameLayout) this.findViewById(R.id.frm_next);
                // Both nav layouts use one listener. It checks totalCount and the page bounds on
                // each click, because greying an icon does not stop clicks.
                this.nextLayout.setOnClickListener(navClickListener);
                this.previousIcon = (ImageView) this.findViewById(R.id.img_previous);
                this.previousLayout = (FrameLayout) this.findViewById(R.id.frm_previous);
                this.previousLayout.setOnClickListener(navClickListener);
               
            
                // All nine thumbnails share thumbnailClickListener, which works out the slot
                // offset by comparing the clicked view against these fields.
                this.thumbnail01 = (ImageView) this.findViewById(R.id.image01);
                this.thumbnail01.setOnClickListener(thumbnailClickListener);
                this.thumbnail02 = (ImageView) this.findViewById(R.id.image02);
                this.thumbnail02.setOnClickListener(thumbnailClickListener);
                this.thumbnail03 = (ImageView) this.findViewById(R.id.image03);
                this.thumbnail03.setOnClickListener(thumbnailClickListener);
                this.thumbnail04 = (ImageView) this.findViewById(R.id.image04);
                this.thumbnail04.setOnClickListener(thumbnailClickListener);
                this.thumbnail05 = (ImageView) this.findViewById(R.id.image05);
                this.thumbnail05.setOnClickListener(thumbnailClickListener);
                this.thumbnail06 = (ImageView) this.findViewById(R.id.image06);
                this.thumbnail06.setOnClickListener(thumbnailClickListener);
                this.thumbnail07 = (ImageView) this.findViewById(R.id.image07);
                this.thumbnail07.setOnClickListener(thumbnailClickListener);
                this.thumbnail08 = (ImageView) this.findViewById(R.id.image08);
                this.thumbnail08.setOnClickListener(thumbnailClickListener);
                this.thumbnail09 = (ImageView) this.findViewById(R.id.image09);
                this.thumbnail09.setOnClickListener(thumbnailClickListener);
                // Spinners start GONE. Each one becomes visible only while its slot's image is
                // loading.
                this.progressBar01 = (ProgressBar) this
                                .findViewById(R.id.progressBar01);
                this.progressBar01.setVisibility(View.GONE);
                this.progressBar02 = (ProgressBar) this
                                .findViewById(R.id.progressBar02);
                this.progressBar02.setVisibility(View.GONE);
                this.progressBar03 = (ProgressBar) this
                                .findViewById(R.id.progressBar03);
                this.progressBar03.setVisibility(View.GONE);
                this.progressBar04 = (ProgressBar) this
                                .findViewById(R.id.progressBar04);
                this.progressBar04.setVisibility(View.GONE);
                this.progressBar05 = (ProgressBar) this
                                .findViewById(R.id.progressBar05);
                this.progressBar05.setVisibility(View.GONE);
                this.progressBar06 = (ProgressBar) this
                                .findViewById(R.id.progressBar06);
                this.progressBar06.setVisibility(View.GONE);
                this.progressBar07 = (ProgressBar) this
                                .findViewById(R.id.progressBar07);
                this.progressBar07.setVisibility(View.GONE);
                this.progressBar08 = (ProgressBar) this
                                .findViewById(R.id.progressBar08);
                this.progressBar08.setVisibility(View.GONE);
                this.progressBar09 = (ProgressBar) this
                        .findViewById(R.id.progressBar09);
                this.progressBar09.setVisibility(View.GONE);
    			// Runs after every icon and progress bar is bound, since it tints them directly.
    			tintNavIconsAndProgressBars();
    			// -2 matches no paging mode, so the current page is kept
    			this.loadFrames(-2);
        }

      /**
       * Tints the nav icons and the progress bars. The nav icons use
       * the dark "enabled" colour. The progress bars use the saved APP_COLOR_THEME, or "#101010"
       * if none is saved.
       */
      public void tintNavIconsAndProgressBars()
      {
              // Color.parseColor throws IllegalArgumentException on a malformed string. With the
              // catch below, a bad saved theme value leaves the nav icons tinted (they are done
              // first) but skips every progress-bar tint.
              try {
             		int color = Color.parseColor("#101010");

                      this.nextIcon.setColorFilter(color,
                                      android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.previousIcon.setColorFilter(color,
                                      android.graphics.PorterDuff.Mode.MULTIPLY);
                      // Reads the theme colour saved under APP_COLOR_THEME and falls back to
                      // "#101010". The value must be a string Color.parseColor accepts.
                      String hexColor = Utils.loadString(getActivity(), "APP_COLOR_THEME", "#101010");
         			color = Color.parseColor(hexColor);
        			
        			
                      this.progressBar01.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.progressBar02.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.progressBar03.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.progressBar04.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.progressBar05.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.progressBar06.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.progressBar07.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.progressBar08.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);
                      this.progressBar09.getIndeterminateDrawable().setColorFilter( color, android.graphics.PorterDuff.Mode.MULTIPLY);

              } catch ( Exception e) {
                      Logger.logException(e);
              }
      }
     
	    /**
	     * Reloads frameList and redraws the grid in the given paging mode (see changePage). The
	     * work is posted rather than run inline, so a call from onCreate or onActivityResult
	     * completes first and the reload follows on the main thread.
	     */
	    public void loadFrames(final int mode)
	    {       	
	            this.handler.post(new Runnable() {
	
	                    @Override
	                    public void run() {
	                    	
	                    	 // Clearing first means a reload replaces the list instead of
	                    	 // appending to it. Without this, each return from the viewer would
	                    	 // duplicate every item.
	                    	 MyWorksActivity.this.frameList.clear();
	                    	 
	                    	 // When hasStoragePermissions() is false, the list stays empty and
	                    	 // changePage is skipped, so the grid keeps whatever it last showed
	                    	 // and only the empty-state label below reacts.
	                    	 if(hasStoragePermissions())
	                    	 {
	                    		 frameList.addAll(Utils.getFrameDataList());
	                    		 // The mode passed to loadFrames is handed through unchanged. -2
	                    		 // from initViews leaves pageIndex as it is, and 2 from
	                    		 // onActivityResult rechecks it against the new size.
	                    		 MyWorksActivity.this.changePage(mode);
	                    	 }
	                    	 // Runs whether or not the list was loaded, so a denied permission
	                    	 // still shows the empty label and greys both arrows.
	                    	 updateEmptyView();
	                    }
	            });
	    }

	    /**
	     * Matches the empty label and the arrows to the current frameList. It only greys arrows;
	     * re-enabling happens in the nav listener and bindThumbnails.
	     */
	    private  void updateEmptyView()
	    {
	    	 // frameList is initialised at declaration and only cleared and refilled afterwards,
	    	 // so the null check never trips in this class.
	    	 if (frameList!= null && frameList.isEmpty())
	         {
	     		if(noMediaText.getVisibility()==View.GONE)
	     		{
	     			noMediaText.setVisibility(View.VISIBLE);	     			
	     		}
	     		// With nothing to page through, both arrows get the disabled tint.
	     		// navClickListener still checks totalCount on every click.
	     		disablePrevious();
					disableNext();
	         }else{
	     		if(noMediaText.getVisibility()==View.VISIBLE)
	     		{
	     			noMediaText.setVisibility(View.GONE);	     			
	     		}
	     		
	         }
	    	   
	    }
	    
	  
	    
	    /**
	     * Nine items per page, one for each thumbnail slot. Changing it without adding or removing
	     * slots would break the offset table in thumbnailClickListener and the nine bind blocks.
	     */
	    private int pageSize = 9;
	    /**
	     * Zero-based index of the page on screen. Only changePage changes it: +1, -1, reset to 0,
	     * or indirectly in mode 2 through a previous click.
	     */
	    private int pageIndex = 0;
	    /**
	     * Set from frameList.size() in bindThumbnails, but only when the list is non-empty. After
	     * a reload that empties the list, it keeps the previous count.
	     */
	    private int totalCount = 0;
	    
	    /**
	     * Serialises the frame to JSON with Gson and starts ImageViewsActivity for a result. Any
	     * failure while building or starting the intent is logged, and the tap does nothing.
	     */
	    private void openFrame(FrameData frameData,int index)
	    {
	    	 try
             {
                    Gson gson = new Gson();
                    String gsonFrame = gson.toJson(frameData);
                    Logger.log(this.logTag, "FrameCategory::"+gsonFrame);
                    
                    Intent activityIntent = new Intent(this,ImageViewsActivity.class);
                    // Both numbers go as strings, not ints. For the 23rd item of 30, start is "22"
                    // and total is "30".
                    activityIntent.putExtra("start", ""+index);
                    activityIntent.putExtra("total", ""+totalCount);
                    activityIntent.putExtra("FrameCategory", gsonFrame);
                    // Request code 555 is the value onActivityResult checks before reloading the
                    // list.
                    startActivityForResult(activityIntent, 555);
                    
            } catch (Exception e) {
                    Logger.logException(e);
            }
	    }
	    
	    
	    
	    
		/**
		 * Any returning activity hides the progress view. Only a return from the frame viewer
		 * (request 555) also reloads the list.
		 */
		@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	            super.onActivityResult(requestCode, resultCode, data);
	            toggleProgress(false);
	    		if (requestCode == 555) {
	                    try {                    	
	                    	// Mode 2 keeps the current page unless the reloaded list no longer
	                    	// reaches it, in which case changePage steps back one page.
	                    	loadFrames(2);
	                    } catch (Exception e) {
	                            Logger.logException(e);
	                    }                       
	            }
	    }

	  

		/**
		 * Only greys arrows, never re-enables them. The nav listener calls enableNext and
		 * enablePrevious before changePage, and this method then re-greys whichever end was
		 * reached.
		 */
		private void updateNavButtons()
		{
			
	
			        // Integer division gives the index of the last page. With 20 items, 20 / 9 =
			        // 2, and page 2 holds items 18 and 19. With an exact multiple such as 18, 18 /
			        // 9 = 2 is one past the last real page, so next is not greyed here. The next
			        // handler's size check covers that case.
			        if (pageIndex == (totalCount/pageSize))
			        {
			                disableNext();
			        }
			      
		        // On the first page the previous arrow is greyed. Both checks can apply at once,
		        // for example with 5 items on page 0.
		        if (pageIndex == 0)
		        {
		                disablePrevious();
		        }
				
		}
		
		
		
		
		/**
		 * Opens the tapped frame in the viewer. If storage permission is missing, it requests it
		 * instead and the tap is otherwise dropped.
		 */
		View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View view)
            {
            	boolean flagPermission=false;
                // The flag makes a tap that triggers a permission request do nothing else. The
                // user must tap again after granting.
                if(!hasStoragePermissions())
                {
                	flagPermission=true;
                	 requestStoragePermission(Constants.STORAGE_PERMISSION);
                }
                
                
                if(!flagPermission)
                {
                	
                // The tag is the FrameData set by bindThumbnails. resetViews clears it, so a slot
                // with no item on this page yields null.
                FrameData frameData = (FrameData)view.getTag();
                
                if(frameData!=null)
                {
                	 // The absolute index is the page's first item plus the slot offset.
                	 // thumbnail01 falls through every branch with offset 0. Example: page index
                	 // 2, thumbnail05 gives 2 * 9 + 4 = 22.
                	 int position = pageIndex*pageSize;
					if (view == thumbnail02) {
						position = position+1;
					} else if (view == thumbnail03) {
						position = position+2;
					} else if (view == thumbnail04) {
						position = position+3;
					} else if (view == thumbnail05) {
						position = position+4;
					} else if (view == thumbnail06) {
						position = position+5;
					} else if (view == thumbnail07) {
						position = position+6;
					}else if (view == thumbnail08) {
						position = position+7;
					}else if (view == thumbnail09) {
						position = position+8;
					}
					
					// The viewer receives this absolute index together with totalCount.
					openFrame(frameData,position);
                }else
                {
                	// An empty slot on a partial page has a null tag, so tapping it only logs.
                	Logger.log(logTag, "No photo");
                }
                }
            }
    };
 

	 /**
	  * Moves one page forward or back. Every branch that reaches a bounds check ends by calling
	  * showInterstitialIfReady and rotateAd, even when the page does not change.
	  */
	 View.OnClickListener navClickListener = new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View view)
	        {
                // totalCount is zero until the first non-empty bind, so before that the arrows
                // only log.
                if(totalCount!=0)
                {
                	
                	if (view == nextLayout) {
                		Logger.log(logTag, "page number:"+(totalCount)/(pageSize));
	                    // Already on the last page by integer division. The icon is greyed again
	                    // and the page stays, but the ad calls still run.
	                    if (pageIndex == ((totalCount)/(pageSize)))
	                    {
	                    		disableNext();
	                            showInterstitialIfReady();
                        		rotateAd();
	                            return;
	                    }else
	                    {
	                    	
	                    	// Covers counts that are exact multiples of nine. With 18 items on
	                    	// page 1, start = 18 equals the size, so there is no page 2 to show.
	                    	int start = (pageIndex+1) * pageSize;
	                    	if(frameList.size()==start)
	                    	{
	                    		disableNext();
	                    		showInterstitialIfReady();
	                    		rotateAd();
                				 return;
	                    	}else{
	                    		// Both arrows are re-enabled before the page change.
	                    		// bindThumbnails then calls updateNavButtons, which greys
	                    		// whichever end the new page reaches.
	                    		enableNext();
	                            enablePrevious();
	                            changePage(1);
	                            showInterstitialIfReady();
	                            rotateAd();
	                            return;
	                    	}
	                    	
	                    }
	                } else if (view == previousLayout) {
	                		// Also reached through previousLayout.performClick() in changePage
	                		// mode 2. On page 0 it only greys the arrow.
	                		if (pageIndex == 0)
		                    {

		                            disablePrevious();
		                            showInterstitialIfReady();
                        			rotateAd();
		                            return;
		                    } else {
		                    		// Same ordering as the next branch: enable both arrows, then
		                    		// let the rebind re-grey an end if one is reached.
		                    		enableNext();
                               enablePrevious();
                               changePage(-1);
                               showInterstitialIfReady();
                               rotateAd();
                               return;
		                    }
	                    }
	                } else
	                {
	                	 Logger.log(logTag, "total page is "+totalCount);
	                    
	                }
	        }
		 };
	    /**
	     * The four arrow helpers only change the tint: #4D4D4D for disabled and #101010 for
	     * enabled, multiplied over the icon. They do not remove listeners or change the views'
	     * enabled state.
	     */
	    private void disableNext()
	    {
	        this.nextIcon.setColorFilter(Color.parseColor("#4D4D4D"), android.graphics.PorterDuff.Mode.MULTIPLY);
	    }

	    private void enableNext()
	    {
	        this.nextIcon.setColorFilter(Color.parseColor("#101010"), android.graphics.PorterDuff.Mode.MULTIPLY);
	    }

	    private void disablePrevious()
	    {
	        this.previousIcon.setColorFilter(Color.parseColor("#4D4D4D"), android.graphics.PorterDuff.Mode.MULTIPLY);
	    }

	    private void enablePrevious()
	    {
	        this.previousIcon.setColorFilter(Color.parseColor("#101010"), android.graphics.PorterDuff.Mode.MULTIPLY);
	    }

	    // mode: 1 next page, -1 previous page, 0 first page, 2 recheck the current page after a reload
	    public void changePage(int mode)
	    {
	            // Any exception in the page change or the rebind is logged, and the grid is left
	            // as far as it got.
	            try { 
	            	
                    // Reset comes first so old images, tags and pending loads from the previous
                    // page cannot appear in the new one. Slots beyond the new page's items keep
                    // the transparent placeholder and a null tag.
                    this.resetViews();

	            	// Modes 1 and -1 do not clamp pageIndex. Callers check the bounds first
	            	// (navClickListener) or use mode 2.
	            	if (mode == 1)
	                {
	                        this.pageIndex += 1;
	                } else if (mode == -1)
	                {
	                        this.pageIndex -= 1;
	                } else if (mode == 0)
	                {
	                        this.pageIndex = 0;
	                }else if (mode == 2 && frameList.size()>0)
	                {
	                	 // First absolute index the current page would show. For page 1 this is 9.
	                	 int start = (pageIndex*pageSize);
	                	 
	                	 Logger.log(logTag, "frameData.size():"+frameList.size());
	                	 Logger.log(logTag, "start:"+start);
	                	 
	                	 // Example: 10 items on page 1 and one is removed in the viewer. The
	                	 // reload has 9 items and start 9, so 9 > 9 fails and the previous branch
	                	 // runs.
	                	 if(frameList.size()>start)
	                	 {
	                		 Logger.log(logTag, "No Need previous click");
	                	 }else
	                	 {
	                		 Logger.log(logTag, "Need previous click");
	                		 // Runs the previous handler synchronously. totalCount is still the
	                		 // pre-reload value here, so it is non-zero, and on pages above 0 that
	                		 // handler calls changePage(-1). That inner call lowers pageIndex and
	                		 // binds, and the bind below then runs again for the same page. The
	                		 // handler also makes its ad calls.
	                		 previousLayout.performClick();
	                	 }
	                }
	                
	                // Also runs for an empty list or unknown modes. bindThumbnails does nothing
	                // when frameList is empty.
	                this.bindThumbnails();	                	

	            } catch (Exception e) {
	                    Logger.logException(e);
	            }
	    }
		/**
		 * Shows or hides the full-screen ProgressView. On show it re-reads the saved theme colour
		 * each time. Errors, including a bad colour string, are logged.
		 */
		private void toggleProgress(boolean isVisible)
		{
			 try
		        {
		        	if(isVisible)
		        	{
		        		// Created only once. Later calls reuse the same view, and a hide before
		        		// the first show is skipped by the null check below.
		        		if(progressView==null)
		        		{
		        			
		        			progressView = new ProgressView(getActivity());
		        		}
		        		String hexColor = Utils.loadString(getActivity(), "APP_COLOR_THEME", "#101010");
		    			int color = Color.parseColor(hexColor);
		    			progressView.setColor(color);
		        		progressView.run();
			       }else
			       {
			    	   
			    	   if(progressView!=null)
			    	   {
			    		   progressView.hide();
			    	   }
			       }
		        } catch (Exception e) {
		                Logger.logException(e);
		        }
		}
	    /**
	     * Fills up to nine slots from frameList for the current pageIndex. It must run after
	     * resetViews, because it only sets slots that have items and relies on the reset for the
	     * rest.
	     */
	    private void bindThumbnails()
	    {
	    	
	    	int totalSize=frameList.size();
	    	// On an empty list nothing happens: totalCount, the page text and the arrows all stay
	    	// as they were.
	    	if(totalSize>0)
	    	{
	    		this.totalCount = totalSize;
	    		Logger.log(logTag, "total images :"+this.totalCount);
				// The int addition happens before the string concatenation, so page index 0 is
				// shown as "1".
				this.pageText.setText(pageIndex + 1 + "");
				// start is final so that the nine anonymous listeners below can capture it for
				// their retry calls.
				final int start = pageIndex * pageSize;				
				// Arrow greying is based on the totalCount just stored, so it reflects the current
				// list.
				this.updateNavButtons();
		        	
				// Each slot is filled only when the list reaches its index. With 20 items on page
				// 2, start is 18, so only slots 1 and 2 are set. Slots 3 to 9 keep the placeholder
				// and a null tag.
				if (frameList.size() > start)
		        {
					
		                // The tag is set before the load starts, so a tap works even while the
		                // image is still loading.
		                this.thumbnail01.setTag(frameList.get(start));
		                // UrlBuilder.getFrameUrl turns the frame into the URI the loader fetches.
		                // The listener drives only this slot's spinner.
		                this.imageLoader.displayImage(
		                        UrlBuilder.getFrameUrl(getActivity(), this.frameList.get(start)),
		                        this.thumbnail01, new ImageLoadingListener() {
		
		                                @Override
		                                public void onLoadingStarted(
		                                                String imageUri, View view)
		                                {
		                                	// For slot 1 this method toggles progressBar01, and
		                                	// for slot 2 setProgressBar02Visible toggles
		                                	// progressBar02. Each slot drives its own bar.
		                                	MyWorksActivity.this.setProgressBar01Visible(true);
		                                }
		
		                                @Override
		                                public void onLoadingFailed(
		                                                String imageUri, View view,
		                                                FailReason failReason)
		                                {
		                                	// On failure the spinner is hidden and the same URI is
		                                	// requested once more with no listener, so the retry
		                                	// shows no spinner and a second failure triggers
		                                	// nothing further here.
		                                	MyWorksActivity.this.setProgressBar01Visible(false);
		                                       imageLoader.displayImage(
				                                        UrlBuilder.getFrameUrl(getActivity(),frameList.get(start)),
				                                        MyWorksActivity.this.thumbnail01);
		                                }
		
		                                @Override
		                                public void onLoadingComplete(
		                                		String imageUri, View view,
		                                                Bitmap loadedImage)
		                                {                                	
		                                	MyWorksActivity.this.setProgressBar01Visible(false);
		                                }
		
		                                @Override
		                                public void onLoadingCancelled(String imageUri,
		                                                View view)
		                                {           
		                                	MyWorksActivity.this.setProgressBar01Visible(false);
		                                }
		                        });
		                

		        }
				// Slots 2 to 9 repeat slot 1's pattern with offsets 1 to 8, their own thumbnail
				// and their own progress-bar setter.
				if (frameList.size() > (start + 1))
				 {	
					
	                this.thumbnail02.setTag(frameList.get(start + 1));
	                this.imageLoader.displayImage(
				                        UrlBuilder.getFrameUrl(getActivity(), this.frameList.get(start + 1)),
				                        this.thumbnail02, new ImageLoadingListener() {
				
				                                @Override
				                                public void onLoadingStarted(
				                                                String imageUri, View view)
				                                {
				                                	MyWorksActivity.this.setProgressBar02Visible(true);
				                                }
				
				                                @Override
				                                public void onLoadingFailed(
				                                                String imageUri, View view,
				                                                FailReason failReason)
				                                {
				                                	MyWorksActivity.this.setProgressBar02Visible(false);
				                                	imageLoader.displayImage(
					                                        UrlBuilder.getFrameUrl(getActivity(), frameList.get(start+1)),
					                                        MyWorksActivity.this.thumbnail02);
				                                }
				
				                                @Override
				                                public void onLoadingComplete(
				                                		String imageUri, View view,
				                                                Bitmap loadedImage)
				                                {
				                                	MyWorksActivity.this.setProgressBar02Visible(false);
				                                }
				
				                                @Override
				                                public void onLoadingCancelled(String imageUri,
				                                                View view)
				                                {           
				                                	MyWorksActivity.this.setProgressBar02Visible(false);
				                                }
				                        });

		        }
				
				if (frameList.size() > (start + 2))
				 {
					

	                this.thumbnail03.setTag(frameList.get(start + 2));
	                this.imageLoader.displayImage(
	                        UrlBuilder.getFrameUrl(getActivity(),
	                                        this.frameList.get(start + 2)),
	                        this.thumbnail03, new ImageLoadingListener() {
	
	                                @Override
	                                public void onLoadingStarted(
	                                                String imageUri, View view)
	                                {
	                                	MyWorksActivity.this.setProgressBar03Visible(true);
	                                }
	
	                                @Override
	                                public void onLoadingFailed(
	                                                String imageUri, View view,
	                                                FailReason failReason)
	                                {
	                                	MyWorksActivity.this.setProgressBar03Visible(false);
	                                	imageLoader.displayImage(
			                                        UrlBuilder.getFrameUrl(getActivity(), frameList.get(start+2)),
			                                        MyWorksActivity.this.thumbnail03);
	                                }
	
	                                @Override
	                                public void onLoadingComplete(
	                                		String imageUri, View view,
	                                                Bitmap loadedImage)
	                                {
	                                	MyWorksActivity.this.setProgressBar03Visible(false);
	                                }
	
	                                @Override
	                                public void onLoadingCancelled(String imageUri,
	                                                View view)
	                                {           
	                                	MyWorksActivity.this.setProgressBar03Visible(false);
	                                }
	                        });

	        }
				
				if (frameList.size() > (start + 3))
				 {
					
		                this.thumbnail04.setTag(frameList.get(start + 3));
		                this.imageLoader.displayImage(
		                        UrlBuilder.getFrameUrl(getActivity(), this.frameList.get(start+3)),
		                        this.thumbnail04, new ImageLoadingListener() {
		
		                                @Override
		                                public void onLoadingStarted(
		                                                String imageUri, View view)
		                                {
		                                	MyWorksActivity.this.setProgressBar04Visible(true);
		                                }
		
		                                @Override
		                                public void onLoadingFailed(
		                                                String imageUri, View view,
		                                                FailReason failReason)
		                                {
		                                	MyWorksActivity.this.setProgressBar04Visible(false);
		                                	imageLoader.displayImage(
				                                        UrlBuilder.getFrameUrl(getActivity(), frameList.get(start+3)),
				                                        MyWorksActivity.this.thumbnail04);
		                                }
		
		                                @Override
		                                public void onLoadingComplete(
		                                		String imageUri, View view,
		                                                Bitmap loadedImage)
		                                {
		                                	MyWorksActivity.this.setProgressBar04Visible(false);
		                                }
		
		                                @Override
		                                public void onLoadingCancelled(String imageUri,
		                                                View view)
		                                {           
		                                	MyWorksActivity.this.setProgressBar04Visible(false);
		                                }
		                        });

		        }
				
				if (frameList.size() > (start + 4))
				 {
					
		                this.thumbnail05.setTag(frameList.get(start + 4));
		                this.imageLoader.displayImage(
		                        UrlBuilder.getFrameUrl(getActivity(), this.frameList.get(start+4)),
		                        this.thumbnail05, new ImageLoadingListener() {
		
		                                @Override
		                                public void onLoadingStarted(
		                                                String imageUri, View view)
		                                {
		                                	MyWorksActivity.this.setProgressBar05Visible(true);
		                                }
		
		                                @Override
		                                public void onLoadingFailed(
		                                                String imageUri, View view,
		                                                FailReason failReason)
		                                {
		                                	MyWorksActivity.this.setProgressBar05Visible(false);
		                                	imageLoader.displayImage(
				                                        UrlBuilder.getFrameUrl(getActivity(), frameList.get(start+4)),
				                                        MyWorksActivity.this.thumbnail05);
		                                }
		
		                                @Override
		                                public void onLoadingComplete(
		                                		String imageUri, View view,
		                                                Bitmap loadedImage)
		                                {
		                                	MyWorksActivity.this.setProgressBar05Visible(false);
		                                }
		
		                                @Override
		                                public void onLoadingCancelled(String imageUri,
		                                                View view)
		                                {           
		                                	MyWorksActivity.this.setProgressBar05Visible(false);
		                                }
		                        });

		        }
				
				if (frameList.size() >  (start + 5)) {
					
	                this.thumbnail06.setTag(frameList.get(start + 5));
	                this.imageLoader.displayImage(
	                        UrlBuilder.getFrameUrl(getActivity(), this.frameList.get(start+5)),
	                        this.thumbnail06, new ImageLoadingListener() {
	
	                                @Override
	                                public void onLoadingStarted(
	                                                String imageUri, View view)
	                                {
	                                	MyWorksActivity.this.setProgressBar06Visible(true);
	                                }
	
	                                @Override
	                                public void onLoadingFailed(
	                                                String imageUri, View view,
	                                                FailReason failReason)
	                                {
	                                	MyWorksActivity.this.setProgressBar06Visible(false);
	                                	imageLoader.displayImage(
			                                        UrlBuilder.getFrameUrl(getActivity(), frameList.get(start+5)),
			                                        MyWorksActivity.this.thumbnail06);
	                                }
	
	                                @Override
	                                public void onLoadingComplete(
	                                		String imageUri, View view,
	                                                Bitmap loadedImage)
	                                {
	                                	MyWorksActivity.this.setProgressBar06Visible(false);
	                                }
	
	                                @Override
	                                public void onLoadingCancelled(String imageUri,
	                                                View view)
	                                {           
	                                	MyWorksActivity.this.setProgressBar06Visible(false);
	                                }
	                        });

	        }
				
				if (frameList.size() > (start + 6)) {
					
	                this.thumbnail07.setTag(frameList.get(start + 6));
	                this.imageLoader.displayImage(
	                        UrlBuilder.getFrameUrl(getActivity(), this.frameList.get(start+6)),
	                        this.thumbnail07, new ImageLoadingListener() {
	
	                                @Override
	                                public void onLoadingStarted(
	                                                String imageUri, View view)
	                                {
	                                	MyWorksActivity.this.setProgressBar07Visible(true);
	                                }
	
	                                @Override
	                                public void onLoadingFailed(
	                                                String imageUri, View view,
	                                                FailReason failReason)
	                                {
	                                	MyWorksActivity.this.setProgressBar07Visible(false);
	                                	imageLoader.displayImage(
			                                        UrlBuilder.getFrameUrl(getActivity(), frameList.get(start+6)),
			                                        MyWorksActivity.this.thumbnail07);
	                                }
	
	                                @Override
	                                public void onLoadingComplete(
	                                		String imageUri, View view,
	                                                Bitmap loadedImage)
	                                {
	                                	MyWorksActivity.this.setProgressBar07Visible(false);
	                                }
	
	                                @Override
	                                public void onLoadingCancelled(String imageUri,
	                                                View view)
	                                {           
	                                	MyWorksActivity.this.setProgressBar07Visible(false);
	                                }
	                        });

	        }
				if (frameList.size() > (start + 7)) {
					
	                this.thumbnail08.setTag(frameList.get(start + 7));
	                this.imageLoader.displayImage(
	                        UrlBuilder.getFrameUrl(getActivity(), this.frameList.get(start+7)),
	                        this.thumbnail08, new ImageLoadingListener() {
	
	                                @Override
	                                public void onLoadingStarted(
	                                                String imageUri, View view)
	                                {
	                                	MyWorksActivity.this.setProgressBar08Visible(true);
	                                }
	
	                                @Override
	                                public void onLoadingFailed(
	                                                String imageUri, View view,
	                                                FailReason failReason)
	                                {
	                                	MyWorksActivity.this.setProgressBar08Visible(false);
	                                	imageLoader.displayImage(
			                                        UrlBuilder.getFrameUrl(getActivity(), frameList.get(start+7)),
			                                        MyWorksActivity.this.thumbnail08);
	                                }
	
	                                @Override
	                                public void onLoadingComplete(
	                                		String imageUri, View view,
	                                                Bitmap loadedImage)
	                                {
	                                	MyWorksActivity.this.setProgressBar08Visible(false);
	                                }
	
	                                @Override
	                                public void onLoadingCancelled(String imageUri,
	                                                View view)
	                                {           
	                                	MyWorksActivity.this.setProgressBar08Visible(false);
	                                }
	                        });

	        }

				// Last slot, offset 8. Only a full page with at least start + 9 items reaches it.
				if (frameList.size() > (start + 8)) {
					
					this.thumbnail09.setTag(frameList.get(start + 8));
					this.imageLoader.displayImage(
							UrlBuilder.getFrameUrl(getActivity(), this.frameList.get(start+8)),
							this.thumbnail09, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(
								String imageUri, View view)
						{
							MyWorksActivity.this.setProgressBar09Visible(true);
						}

						@Override
						public void onLoadingFailed(
								String imageUri, View view,
								FailReason failReason)
						{
							// Same single retry without a listener as the other slots, using the
							// start captured at bind time.
							MyWorksActivity.this.setProgressBar09Visible(false);
							imageLoader.displayImage(
									UrlBuilder.getFrameUrl(getActivity(), frameList.get(start+8)),
									MyWorksActivity.this.thumbnail09);
						}

						@Override
						public void onLoadingComplete(
								String imageUri, View view,
								Bitmap loadedImage)
						{
							MyWorksActivity.this.setProgressBar09Visible(false);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view)
						{           
							MyWorksActivity.this.setProgressBar09Visible(false);
						}
					});

				}
	        	
	    	}
	    }

	 

	    /**
	     * Ads are hidden, pending loads are cancelled and the grid is cleared before the base
	     * class tears down the activity.
	     */
	    @Override
	    public void onDestroy()
	    {
	    	MyWorksActivity.this.hideAds(true);
	    	// resetViews cancels each slot's pending display task, so no loader callback touches a
	    	// thumbnail or spinner after this point.
	    	this.resetViews();
	        this.clearThumbnails();
	        super.onDestroy();
	    }

	    /**
	     * Drops each thumbnail's image in three separate passes. Each pass has its own try, so a
	     * failure in one still lets the later passes run.
	     */
	    public void clearThumbnails()
	    {
	            try {
	                    this.thumbnail01.setImageBitmap(null);
	                    this.thumbnail02.setImageBitmap(null);
	                    this.thumbnail03.setImageBitmap(null);
	                    this.thumbnail04.setImageBitmap(null);
	                    this.thumbnail05.setImageBitmap(null);
	                    this.thumbnail06.setImageBitmap(null);
	                    this.thumbnail07.setImageBitmap(null);
	                    this.thumbnail08.setImageBitmap(null);
	                    this.thumbnail09.setImageBitmap(null);
	            } catch (Exception e) {
	                    Logger.logException(e);
	            }
	            // Second pass, through setImageResource.
	            try {
	                    this.thumbnail01.setImageResource(0);
	                    this.thumbnail02.setImageResource(0);
	                    this.thumbnail03.setImageResource(0);
	                    this.thumbnail04.setImageResource(0);
	                    this.thumbnail05.setImageResource(0);
	                    this.thumbnail06.setImageResource(0);
	                    this.thumbnail07.setImageResource(0);
	                    this.thumbnail08.setImageResource(0);
	                    this.thumbnail09.setImageResource(0);
	            } catch (Exception e) {
	                    Logger.logException(e);
	            }

	            // Final pass sets each drawable to null directly.
	            try {
	                    this.thumbnail01.setImageDrawable(null);
	                    this.thumbnail02.setImageDrawable(null);
	                    this.thumbnail03.setImageDrawable(null);
	                    this.thumbnail04.setImageDrawable(null);
	                    this.thumbnail05.setImageDrawable(null);
	                    this.thumbnail06.setImageDrawable(null);
	                    this.thumbnail07.setImageDrawable(null);
	                    this.thumbnail08.setImageDrawable(null);
	                    this.thumbnail09.setImageDrawable(null);
	            } catch (Exception e) {
	                    Logger.logException(e);
	            }
	            
	    	
	    }
	    /**
	     * Returns all nine slots to the empty state: placeholder image, no tag, no pending load,
	     * spinner hidden. It runs on every page change and in onDestroy.
	     */
	    private void resetViews()
	    {
	            // A single try covers every slot. An exception partway, such as a null
	            // imageLoader, skips the remaining slots and spinners.
	            try {
	            	
	                    // Each slot is null-checked, so the reset also works if initViews did not
	                    // assign every view.
	                    if (this.thumbnail01 != null)
	                    {
	                    		this.thumbnail01.invalidate();
	                            this.thumbnail01.setImageBitmap(null);
	                            // The transparent_full placeholder keeps an empty slot showing
	                            // nothing until a new image arrives.
	                            this.thumbnail01.setImageResource(R.drawable.transperent_full);
	                            // A null tag marks the slot as empty, and thumbnailClickListener
	                            // then only logs "No photo".
	                            this.thumbnail01.setTag(null);
	                            // Cancelling stops an in-flight load for the previous page from
	                            // drawing into this slot after it is reused.
	                            this.imageLoader.cancelDisplayTask(this.thumbnail01);
	                    }
	                    if (this.thumbnail02 != null)
	                    {
	                    	this.thumbnail02.invalidate();
	                        this.thumbnail02.setImageBitmap(null);
	                        this.thumbnail02.setImageResource(R.drawable.transperent_full);
	                        this.thumbnail02.setTag(null);
	                        this.imageLoader.cancelDisplayTask(this.thumbnail02);
	                    }
	                    
	                    if (this.thumbnail03 != null)
	                    {
	                    	this.thumbnail03.invalidate();
	                        this.thumbnail03.setImageBitmap(null);
	                        this.thumbnail03.setImageResource(R.drawable.transperent_full);
	                        this.thumbnail03.setTag(null);
	                        this.imageLoader.cancelDisplayTask(this.thumbnail03);
	                    }
	                    
	                    if (this.thumbnail04 != null)
	                    {
	                    	this.thumbnail04.invalidate();
	                        this.thumbnail04.setImageBitmap(null);
	                        this.thumbnail04.setImageResource(R.drawable.transperent_full);
	                        this.thumbnail04.setTag(null);
	                        this.imageLoader.cancelDisplayTask(this.thumbnail04);
	                    }
	                    
	                    if (this.thumbnail05 != null)
	                    {
	                    	this.thumbnail05.invalidate();
	                        this.thumbnail05.setImageBitmap(null);
	                        this.thumbnail05.setImageResource(R.drawable.transperent_full);
	                        this.thumbnail05.setTag(null);
	                        this.imageLoader.cancelDisplayTask(this.thumbnail05);
	                    }
	                    
	                    if (this.thumbnail06 != null)
	                    {
	                    	this.thumbnail06.invalidate();
	                        this.thumbnail06.setImageBitmap(null);
	                        this.thumbnail06.setImageResource(R.drawable.transperent_full);
	                        this.thumbnail06.setTag(null);
	                        this.imageLoader.cancelDisplayTask(this.thumbnail06);
	                    }
	                    
	                    if (this.thumbnail07 != null)
	                    {
	                    	this.thumbnail07.invalidate();
	                        this.thumbnail07.setImageBitmap(null);
	                        this.thumbnail07.setImageResource(R.drawable.transperent_full);
	                        this.thumbnail07.setTag(null);
	                        this.imageLoader.cancelDisplayTask(this.thumbnail07);
	                    }
	                    if (this.thumbnail08 != null)
	                    {
	                    	this.thumbnail08.invalidate();
	                        this.thumbnail08.setImageBitmap(null);
	                        this.thumbnail08.setImageResource(R.drawable.transperent_full);
	                        this.thumbnail08.setTag(null);
	                        this.imageLoader.cancelDisplayTask(this.thumbnail08);
	                    }

	                    if (this.thumbnail09 != null)
	                    {
	                    	this.thumbnail09.invalidate();
	                        this.thumbnail09.setImageBitmap(null);
	                        this.thumbnail09.setImageResource(R.drawable.transperent_full);
	                        this.thumbnail09.setTag(null);
	                        this.imageLoader.cancelDisplayTask(this.thumbnail09);
	                    }
	                    
	                    // Spinners are hidden after the loads are cancelled, so a spinner from a
	                    // cancelled request does not stay on screen.
	                    if (this.progressBar01 != null)
	                    {
	                    		this.setProgressBar01Visible(false);
	                    }
	                    if (this.progressBar02 != null)
	                    {
	                    		this.setProgressBar02Visible(false);
	                    }
	                    if (this.progressBar03 != null)
	                    {
	                    		this.setProgressBar03Visible(false);
	                    }
	                    if (this.progressBar04 != null)
	                    {
	                    		this.setProgressBar04Visible(false);
	                    }
	                    if (this.progressBar05 != null)
	                    {
	                    		this.setProgressBar05Visible(false);
	                    }
	                    if (this.progressBar06 != null)
	                    {
	                    		this.setProgressBar06Visible(false);
	                    }
	                    if (this.progressBar07 != null)
	                    {
	                    		this.setProgressBar07Visible(false);
	                    }
	                    if (this.progressBar08 != null)
	                    {
	                    		this.setProgressBar08Visible(false);
	                    }
	                    if (this.progressBar09 != null)
	                    {
	                        this.setProgressBar09Visible(false);
	                }
	            } catch (Exception e) {
	                    Logger.logException(e);
	            }
	    }
	    /**
	     * Shows or hides progressBar01 only.
	     */
	    public void setProgressBar01Visible( boolean isVisible)
	    {
	            // GONE removes the bar from layout rather than just hiding it. There is no null
	            // check here; resetViews guards its calls, while loader callbacks call it
	            // directly.
	            if (isVisible)
	            {
	                    this.progressBar01.setVisibility(View.VISIBLE);
	            } else
	            {
	                    this.progressBar01.setVisibility(View.GONE);
	            }
	    }

	    /**
	     * Shows or hides progressBar02 only.
	     */
	    public void setProgressBar02Visible(
	                     boolean isVisible)
	    {   
	            if (isVisible)
	            {   
	                    this.progressBar02.setVisibility(View.VISIBLE);
	            } else
	            {
	                    this.progressBar02.setVisibility(View.GONE);
	            }
	    }

	    /**
	     * The setters for bars 03 to 09 follow the same pattern, each touching only its own
	     * progress bar.
	     */
	    public void setProgressBar03Visible(
	                     boolean isVisible)
	    {
	            if (isVisible)
	            {           
                    this.progressBar03.setVisibility(View.VISIBLE);
	            } else {

                    this.progressBar03.setVisibility(View.GONE);
	            }

	    }
	    public void setProgressBar04Visible(
	                     boolean isVisible)
	    {
	            if (isVisible)
	            {
                    this.progressBar04.setVisibility(View.VISIBLE);
	            } else {
                    this.progressBar04.setVisibility(View.GONE);
	            }

	    }
	    public void setProgressBar05Visible(
	                      boolean isVisible)
	    {
	            if (isVisible)
	            {
                    this.progressBar05.setVisibility(View.VISIBLE);
	            } else {
                    this.progressBar05.setVisibility(View.GONE);
	            }

	    }
	    public void setProgressBar06Visible(
	                     boolean isVisible)
	    {
	            if (isVisible)
	            {
                    this.progressBar06.setVisibility(View.VISIBLE);
	            } else {
                    this.progressBar06.setVisibility(View.GONE);
	            }

	    }
	    public void setProgressBar07Visible(
	                      boolean isVisible)
	    {
	            if (isVisible)
	            {
                    this.progressBar07.setVisibility(View.VISIBLE);
	            } else {
                    this.progressBar07.setVisibility(View.GONE);
	            }

	    }
	    public void setProgressBar08Visible(
	                      boolean isVisible)
	    {
	            if (isVisible)
	            {
                    this.progressBar08.setVisibility(View.VISIBLE);
	            } else {
                    this.progressBar08.setVisibility(View.GONE);
	            }

	    }
	    /**
	     * Called only by slot 9's loader callbacks and by resetViews.
	     */
	    public void setProgressBar09Visible(
	                      boolean isVisible)
	    {
	        if (isVisible)
	        {
                this.progressBar09.setVisibility(View.VISIBLE);
	        } else {
                this.progressBar09.setVisibility(View.GONE);
	        }

	}
	 
	 
	 
	 }
