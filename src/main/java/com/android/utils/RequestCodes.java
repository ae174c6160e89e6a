/*
 * Another name for the one storage permission request code, 103.
 */
package com.android.utils;

public class RequestCodes {
    public static final int STORAGE_PERMISSION = Constants.STORAGE_PERMISSION;
}
