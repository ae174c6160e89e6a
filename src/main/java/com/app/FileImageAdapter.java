/*
 * Gives a grid or list one square, center-cropped thumbnail per file, and each file's image loads
 * in the background through the image loader passed to the constructor. The adapter keeps its own
 * file list. setFiles replaces that list completely and then tells the attached view to redraw.
 */
package com.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileImageAdapter extends BaseAdapter {

    private Context context;
    ImageLoader imageLoader;
    List<File> files = new ArrayList<>();

    public FileImageAdapter(Context c, ImageLoader imageLoader){
        this.context = c;
        this.imageLoader = imageLoader;
    }



    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    public File getFile(int position){
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions act as ids, so the id of a file changes whenever setFiles changes its place in
        // the list.
        return position;
    }

    // create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is built on every call and convertView is ignored. The 235 by 235 pixel
        // layout params give every tile the same size, whatever the image's shape.
        ImageView imageView = new ImageView(context);

        imageLoader.displayImage("file://" + files.get(position).getAbsolutePath(), imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setLayoutParams(new AbsListView.LayoutParams(235, 235));
        return imageView;
    }


    /**
     * The list is cleared before it is refilled. Passing this adapter's own files list would
     * therefore leave it empty.
     */
    public void setFiles(List<File> files){
        this.files.clear();
        this.files.addAll(files);
        notifyDataSetChanged();
    }

}
