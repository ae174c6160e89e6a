package com.android.objects;

/**
 * A picture to download and what to do with it once saved.
 */
public class MyQueue {
    public ImageData photo;
    public boolean setAsWallpaper;
    public boolean isShare;
}
