package com.android.objects;

/**
 * One catalogue picture as the server sends it. sdcardPath is set only for a downloaded copy read
 * back from the photo folder.
 */
public class ImageData {
    /**
     * Read back from a saved name up to its next "_", so it must not hold one.
     */
    public String id;
    public String file;
    public String sdcardPath;
}
