package com.android.objects;

/**
 * One saved work in the photo folder.
 */
public class FrameData {
    /**
     * Absolute path of a file in the photo folder, as getFrameDataList sets it.
     */
    public String sdcardPath;
}
