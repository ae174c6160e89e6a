/*
 * Shows local images one per page in a ViewPager, given their file paths. Each page inflates
 * viewpager_item and fills its ImageView through the ImageLoader singleton, which must already be
 * initialised. The inflated root view is both the page and the key returned to the pager, so
 * isViewFromObject and destroyItem compare it and remove it directly.
 */
package com.app;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fashion.cartoon.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	// Declare Variables
	Context context;
	LayoutInflater inflater;
    ArrayList<String> paths;
    String currentPath;

	public ImagePagerAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
        this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This cast requires the root of viewpager_item to be a RelativeLayout. Any other root
		// type throws ClassCastException here and in destroyItem.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Declare Variables
		ImageView imgflag;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.viewpager_item, container,
				false);
		// Locate the ImageView in viewpager_item.xml
		imgflag = (ImageView) itemView.findViewById(R.id.flag);

        // This holds the path of the page instantiated most recently. That page may be a neighbour
        // the pager built ahead of time, not the one on screen.
        currentPath = "file://" + paths.get(position);
		ImageLoader.getInstance().displayImage(currentPath, imgflag);

		// Add viewpager_item.xml to ViewPager
		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove viewpager_item.xml from ViewPager
		((ViewPager) container).removeView((RelativeLayout) object);

	}
}
