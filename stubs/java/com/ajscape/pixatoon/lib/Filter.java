// Stands in for Pixatoon's com.ajscape.pixatoon.lib.Filter: an effect with its arguments, run on the picture of a FilterConfig.
package com.ajscape.pixatoon.lib;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

import nu.pattern.OpenCV;

public abstract class Filter {
    static {
        OpenCV.loadLocally();
    }

    /** A named argument of the effect; the subclasses read them by position. */
    public static class Argument {
        public final String name;
        public int value;

        public Argument(String name) {
            this.name = name;
        }
    }

    protected final FilterConfig config;
    protected final List<Argument> arguments = new ArrayList<>();
    protected double scaleFactor = 1;

    public Filter(FilterConfig config) {
        this.config = config;
    }

    /** Writes the effect of srcMat (RGBA) into dstMat (RGBA). */
    public abstract void process(Mat srcMat, Mat dstMat);

    public abstract void resetArguments();

    /** The effect on the config's picture: computed at scaleFactor, returned at the picture's size. */
    public Bitmap apply() {
        Bitmap picture = config.getBitmap();
        int width = picture.getWidth(), height = picture.getHeight();
        int[] argb = new int[width * height];
        byte[] rgba = new byte[argb.length * 4];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        for (int i = 0; i < argb.length; i++) {
            rgba[4 * i] = (byte) (argb[i] >> 16);
            rgba[4 * i + 1] = (byte) (argb[i] >> 8);
            rgba[4 * i + 2] = (byte) argb[i];
            rgba[4 * i + 3] = (byte) (argb[i] >>> 24);
        }
        Mat full = new Mat(height, width, CvType.CV_8UC4), src = new Mat(), dst = new Mat();
        full.put(0, 0, rgba);
        Imgproc.resize(full, src, new Size(Math.max(1, Math.round(width * scaleFactor)),
                Math.max(1, Math.round(height * scaleFactor))), 0, 0, Imgproc.INTER_AREA);
        process(src, dst);
        Imgproc.resize(dst, full, full.size(), 0, 0, Imgproc.INTER_NEAREST);
        full.get(0, 0, rgba);
        full.release();
        src.release();
        dst.release();
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (rgba[4 * i + 3] & 255) << 24 | (rgba[4 * i] & 255) << 16 | (rgba[4 * i + 1] & 255) << 8 | (rgba[4 * i + 2] & 255);
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }
}
