/*
 * Robolectric tests of the photo editor MainActivity, run with native graphics so that pixels are
 * real. One test goes from the splash start button through the camera choice and answers the
 * capture intent with a generated JPEG. It then checks the picture shown. The other loads a PNG,
 * clicks each effect button by its label and judges the result against the original's
 * measurements, then checks Reset and Save. picture() makes the input, shown() reads the displayed
 * bitmap, click() finds buttons by text and measure() reduces a bitmap to five numbers.
 */
package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ajscape.pixatoon.ui.MainActivity;
import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /** Four mid-tone quadrants with a little noise: edges to find, no dark pixels, nothing grey. */
    private static Bitmap picture() {
        // The quadrant index is (y / 60) * 2 + x / 60: top-left 0, top-right 1, bottom-left 2,
        // bottom-right 3.
        int[] base = {0xC83C3C, 0x3CA03C, 0x465AC8, 0xD2C846};
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        // The fixed seed makes the noise, and so every measured threshold, the same on each run.
        Random random = new Random(1);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                // Noise lies in -15..15 and is added equally to all three channels. Base channels
                // lie between 60 and 210, so pixels stay within 45..225, never under the dark
                // limit of 40, and never grey, because each base has unequal channels.
                int colour = base[(y / 60) * 2 + x / 60], noise = random.nextInt(31) - 15;
                bitmap.setPixel(x, y, Color.rgb((colour >> 16 & 255) + noise, (colour >> 8 & 255) + noise, (colour & 255) + noise));
            }
        }
        return bitmap;
    }

    private static Bitmap shown(Activity editor) {
        // The content frame's first child is the layout root, and its first child is the ImageView
        // holding the picture.
        View root = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        return ((BitmapDrawable) ((ImageView) ((ViewGroup) root).getChildAt(0)).getDrawable()).getBitmap();
    }

    private static void click(View view, String text) {
        // Searches depth-first and clicks every Button whose text equals the label, so a label
        // that appears twice is clicked twice.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** {all grey, dark pixels, brightness, roughness, most colour changes in a row} */
    private static long[] measure(Bitmap bitmap) {
        // grey starts at 1 and is ANDed per pixel, so it stays 1 only when every pixel has equal
        // red, green and blue.
        long grey = 1, dark = 0, light = 0, rough = 0, changes = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            int rowChanges = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y), r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                grey &= r == g && g == b ? 1 : 0;
                // A pixel counts as dark when even its brightest channel is under 40.
                dark += Math.max(r, Math.max(g, b)) < 40 ? 1 : 0;
                light += r + g + b;
                if (x > 0) {
                    int q = bitmap.getPixel(x - 1, y);
                    // Roughness sums the red and green differences of horizontal neighbours and
                    // leaves blue out. A change is any neighbour pair that differs, and only the
                    // busiest row's count is kept.
                    rough += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q));
                    rowChanges += p != q ? 1 : 0;
                }
            }
            changes = Math.max(changes, rowChanges);
        }
        return new long[]{grey, dark, light, rough, changes};
    }

    @Test
    public void startCameraShowsTheTakenPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(splash).getNextStartedActivity() != null) ;
        splash.findViewById(R.id.lyStart).performClick();
        // The start button opens a dialog, and its camera entry starts the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
        Intent editorIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editorIntent.getComponent().getClassName());

        MainActivity editor = Robolectric.buildActivity(MainActivity.class, editorIntent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test itself writes the JPEG to the file named in EXTRA_OUTPUT before delivering
        // RESULT_OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Bitmap photo = shown(editor);
        assertEquals(120, photo.getWidth());
        // Pixel (20, 20) lies in the top-left quadrant, base 200, 60, 60, so red above 150 and
        // green below 100 survive the noise and JPEG.
        assertTrue(Color.red(photo.getPixel(20, 20)) > 150 && Color.green(photo.getPixel(20, 20)) < 100);
    }

    @Test
    public void effectsChangeThePictureResetRestoresAndSaveGoesToMyWorks() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                new Intent().setData(Uri.fromFile(file))).setup().get();
        View root = editor.findViewById(android.R.id.content);
        Bitmap original = shown(editor);
        long[] before = measure(original);
        for (String effect : new String[]{"Color Cartoon", "Color Sketch", "Gray Cartoon", "Oil Paint", "Pencil Sketch", "Pixel Art"}) {
            click(root, effect);
            long[] after = measure(shown(editor));
            // Compared with the original: lighter means summed brightness above 110%, smoother
            // means under half the roughness, and blocks means at most 6 changes in any row.
            boolean grey = after[0] == 1, darkEdges = after[1] > 0, lighter = after[2] > before[2] * 11 / 10,
                    smoother = after[3] < before[3] / 2, blocks = after[4] <= 6;
            // Each effect has its own mix of features, and the last branch, Pixel Art, needs
            // colour and few changes per row.
            boolean expected = effect.equals("Color Cartoon") ? !grey && darkEdges
                    : effect.equals("Color Sketch") ? !grey && lighter && !darkEdges
                    : effect.equals("Gray Cartoon") ? grey && darkEdges
                    : effect.equals("Oil Paint") ? !grey && smoother && !darkEdges
                    : effect.equals("Pencil Sketch") ? grey && lighter && !darkEdges
                    : !grey && blocks;
            assertTrue(effect + " " + java.util.Arrays.toString(after), expected);
        }
        click(root, "Reset");
        // Reset must give back a bitmap equal pixel for pixel to the one first shown.
        assertTrue(shown(editor).sameAs(original));

        click(root, "Save");
        // Save must add exactly one work, stored under the photo folder.
        assertEquals(1, Utils.getFrameDataList().size());
        assertTrue(Utils.getFrameDataList().get(0).sdcardPath.startsWith(Utils.ensurePhotoDirectory(editor, true)));
    }
}
