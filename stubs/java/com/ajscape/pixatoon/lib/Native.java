// Stands in for Pixatoon's com.ajscape.pixatoon.lib.Native (its JNI effects), computed here with OpenCV.
package com.ajscape.pixatoon.lib;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.core.TermCriteria;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;

/**
 * The six effects, each reading the RGBA Mat at srcAddr and writing an RGBA Mat at dstAddr.
 */
public class Native {

    /** A Mat over a borrowed address: its owner frees the native object, so this one never does. */
    private static class Borrowed extends Mat {
        Borrowed(long addr) {
            super(addr);
        }

        @Override
        protected void finalize() {
        }
    }

    /** Cartoon in colour: smoothed, quantised colours with dark edges (see edges). */
    public static void colorCartoonFilter(long srcAddr, long dstAddr, int thickness, int threshold) {
        Mat rgb = rgb(srcAddr), smooth = new Mat(), gray = new Mat();
        Imgproc.bilateralFilter(rgb, smooth, 9, 60, 60);
        Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY);
        Mat out = Mat.zeros(rgb.size(), rgb.type());
        lut(smooth, i -> i / 32 * 32 + 16).copyTo(out, edges(gray, thickness, threshold));
        write(out, dstAddr);
    }

    /** Colour sketch: the pencil sketch (see pencil) as the lightness of the picture, its colours kept. */
    public static void colorSketchFilter(long srcAddr, long dstAddr, int blend, int scale) {
        Mat lab = new Mat();
        Imgproc.cvtColor(rgb(srcAddr), lab, Imgproc.COLOR_RGB2Lab);
        List<Mat> channels = new ArrayList<>();
        Core.split(lab, channels);
        channels.set(0, pencil(channels.get(0), blend, scale));
        Core.merge(channels, lab);
        Imgproc.cvtColor(lab, lab, Imgproc.COLOR_Lab2RGB);
        write(lab, dstAddr);
    }

    /** Cartoon in grey: smoothed, quantised grey tones with dark edges (see edges). */
    public static void grayCartoonFilter(long srcAddr, long dstAddr, int thickness, int threshold) {
        Mat gray = new Mat(), smooth = new Mat();
        Imgproc.cvtColor(rgb(srcAddr), gray, Imgproc.COLOR_RGB2GRAY);
        Imgproc.bilateralFilter(gray, smooth, 9, 60, 60);
        Mat out = Mat.zeros(gray.size(), gray.type());
        lut(smooth, i -> i / 32 * 32 + 16).copyTo(out, edges(gray, thickness, threshold));
        write(out, dstAddr);
    }

    /**
     * Oil paint: each pixel takes the mean colour of the most common of `levels` intensity levels
     * within a brush of radius/10+1 pixels around it.
     */
    public static void oilPaintFilter(long srcAddr, long dstAddr, int radius, int levels) {
        Mat rgb = rgb(srcAddr), gray = new Mat(), colours = new Mat(), mask = new Mat(), more = new Mat();
        Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY);
        int n = Math.max(2, levels), r = radius / 10 + 1;
        Mat level = lut(gray, i -> i * n / 256);
        rgb.convertTo(colours, CvType.CV_32FC3);
        Size brush = new Size(2 * r + 1, 2 * r + 1);
        Point centre = new Point(-1, -1);
        Mat count = new Mat(), sum = new Mat(rgb.size(), CvType.CV_32FC3);
        Mat bestCount = Mat.zeros(gray.size(), CvType.CV_32F), bestSum = Mat.zeros(rgb.size(), CvType.CV_32FC3);
        for (int l = 0; l < n; l++) {
            Core.compare(level, new Scalar(l), mask, Core.CMP_EQ);
            mask.convertTo(count, CvType.CV_32F, 1 / 255.0);
            Imgproc.boxFilter(count, count, -1, brush, centre, false);
            sum.setTo(Scalar.all(0));
            colours.copyTo(sum, mask);
            Imgproc.boxFilter(sum, sum, -1, brush, centre, false);
            Core.compare(count, bestCount, more, Core.CMP_GT);
            count.copyTo(bestCount, more);
            sum.copyTo(bestSum, more);
        }
        Mat bestCount3 = new Mat();
        Core.merge(Arrays.asList(bestCount, bestCount, bestCount), bestCount3);
        Core.divide(bestSum, bestCount3, bestSum);
        bestSum.convertTo(rgb, CvType.CV_8UC3);
        write(rgb, dstAddr);
    }

    /** Pencil sketch in grey (see pencil). */
    public static void pencilSketchFilter(long srcAddr, long dstAddr, int blend, int scale) {
        Mat gray = new Mat();
        Imgproc.cvtColor(rgb(srcAddr), gray, Imgproc.COLOR_RGB2GRAY);
        write(pencil(gray, blend, scale), dstAddr);
    }

    /** Pixel art: uniform blocks of size pixels, in at most `colors` colours (k-means palette). */
    public static void pixelArtFilter(long srcAddr, long dstAddr, int size, int colors) {
        Mat rgb = rgb(srcAddr), small = new Mat(), samples = new Mat(), labels = new Mat(), centres = new Mat(), big = new Mat();
        int s = Math.max(1, size);
        Imgproc.resize(rgb, small, new Size((rgb.cols() + s - 1) / s, (rgb.rows() + s - 1) / s), 0, 0, Imgproc.INTER_AREA);
        small.reshape(1, (int) small.total()).convertTo(samples, CvType.CV_32F);
        Core.kmeans(samples, Math.min(Math.max(1, colors), samples.rows()), labels,
                new TermCriteria(TermCriteria.EPS + TermCriteria.COUNT, 10, 1), 3, Core.KMEANS_PP_CENTERS, centres);
        int[] label = new int[labels.rows()];
        labels.get(0, 0, label);
        float[] centre = new float[centres.rows() * 3];
        centres.get(0, 0, centre);
        byte[] pixels = new byte[label.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) Math.round(centre[label[i / 3] * 3 + i % 3]);
        }
        small.put(0, 0, pixels);
        Imgproc.resize(small, big, new Size(small.cols() * s, small.rows() * s), 0, 0, Imgproc.INTER_NEAREST_EXACT);
        write(big.submat(0, rgb.rows(), 0, rgb.cols()), dstAddr);
    }

    private static Mat rgb(long addr) {
        Mat rgb = new Mat();
        Imgproc.cvtColor(new Borrowed(addr), rgb, Imgproc.COLOR_RGBA2RGB);
        return rgb;
    }

    private static void write(Mat m, long addr) {
        Imgproc.cvtColor(m, new Borrowed(addr), m.channels() == 1 ? Imgproc.COLOR_GRAY2RGBA : Imgproc.COLOR_RGB2RGBA);
    }

    /** Each 8-bit value v of m replaced by f(v). */
    private static Mat lut(Mat m, IntUnaryOperator f) {
        byte[] table = new byte[256];
        for (int i = 0; i < 256; i++) {
            table[i] = (byte) f.applyAsInt(i);
        }
        Mat lut = new Mat(1, 256, CvType.CV_8U), out = new Mat();
        lut.put(0, 0, table);
        Core.LUT(m, lut, out);
        return out;
    }

    /**
     * Edge mask, black on edges and white elsewhere: an adaptive threshold whose offset grows with
     * threshold (fewer, stronger edges), its black lines widened by thickness/20 pixels.
     */
    private static Mat edges(Mat gray, int thickness, int threshold) {
        Mat mask = new Mat();
        Imgproc.medianBlur(gray, mask, 5);
        Imgproc.adaptiveThreshold(mask, mask, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 9, threshold / 10.0);
        int k = 2 * (thickness / 20) + 1;
        Imgproc.erode(mask, mask, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(k, k)));
        return mask;
    }

    /**
     * Pencil sketch of a grey picture: its colour-dodge blend with its own inverted copy, blurred
     * with a sigma of 1+scale/10, laid over the picture with an opacity of blend percent.
     */
    private static Mat pencil(Mat gray, int blend, int scale) {
        Mat blur = new Mat(), dodge = new Mat(), out = new Mat();
        Core.bitwise_not(gray, blur);
        Imgproc.GaussianBlur(blur, blur, new Size(0, 0), 1 + scale / 10.0);
        Core.bitwise_not(blur, blur);
        Core.divide(gray, blur, dodge, 256);
        Core.addWeighted(dodge, blend / 100.0, gray, 1 - blend / 100.0, 0, out);
        return out;
    }
}
