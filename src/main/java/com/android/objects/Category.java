package com.android.objects;

import java.util.ArrayList;

/**
 * One page of the server's catalogue. total_count is the size of the whole catalogue as a decimal
 * string.
 */
public class Category {
    public int statuscode;
    /**
     * A decimal string, not an int; parse it before comparing counts.
     */
    public String total_count;
    public ArrayList<ImageData> imageData;
}
