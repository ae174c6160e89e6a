/*
 * Adapts the native oilPaintFilter routine to the Filter base class with two arguments, Radius at
 * index 0 and Levels at index 1. The constructor must add both before resetArguments, which writes
 * them by position, and sets scaleFactor to 0.5.
 */
package com.pelvavex.photosuit.filter;

import com.ajscape.pixatoon.lib.Filter;
import com.ajscape.pixatoon.lib.FilterConfig;
import com.ajscape.pixatoon.lib.Native;

import org.opencv.core.Mat;

public class OilPaintFilter extends Filter {

    public OilPaintFilter(FilterConfig config) {
        super(config);

        // Initialize native arguments
        arguments.add(new Argument("Radius"));
        arguments.add(new Argument("Levels"));

        // Set initial scale factor
        scaleFactor = 0.5;

        // Apply default argument values
        resetArguments();
    }

    @Override
    public void process(Mat srcMat, Mat dstMat) {
        // Native addresses let the native routine read srcMat and write into dstMat directly.
        Native.oilPaintFilter(
                srcMat.getNativeObjAddr(),
                dstMat.getNativeObjAddr(),
                arguments.get(0).value,
                arguments.get(1).value
        );
    }

    @Override
    public void resetArguments() {
        // Defaults are Radius 40 and Levels 40.
        arguments.get(0).value = 40;
        arguments.get(1).value = 40;
    }
}
