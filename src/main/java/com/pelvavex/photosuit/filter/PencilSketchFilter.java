/*
 * Adapts the native pencilSketchFilter routine to the Filter base class with two arguments, Blend
 * at index 0 and Scale at index 1. The constructor must add both before resetArguments, which
 * writes them by position, and sets scaleFactor to 0.8.
 */
package com.pelvavex.photosuit.filter;

import com.ajscape.pixatoon.lib.Filter;
import com.ajscape.pixatoon.lib.FilterConfig;
import com.ajscape.pixatoon.lib.Native;

import org.opencv.core.Mat;

public class PencilSketchFilter extends Filter {
    public PencilSketchFilter(FilterConfig config)
    {
        super(config);

        // Initialize native arguments
        arguments.add(new Argument("Blend"));
        arguments.add(new Argument("Scale"));

        // Set initial scale factor
        scaleFactor = 0.8;

        // Apply default argument values
        resetArguments();
    }

    @Override
    public void process(Mat srcMat, Mat dstMat) {
        // Native addresses let the native routine read srcMat and write its result into dstMat
        // directly.
        Native.pencilSketchFilter(
                srcMat.getNativeObjAddr(),
                dstMat.getNativeObjAddr(),
                arguments.get(0).value,
                arguments.get(1).value
        );
    }

    @Override
    public void resetArguments() {
        // Restore default argument values
        arguments.get(0).value = 70;
        arguments.get(1).value = 40;
    }
}
