/*
 * Robolectric tests, with native graphics, of the My Works grid, the full-screen viewer and the
 * two image adapters. saveWorks writes coloured PNGs with falling modification times into the
 * photo folder. Each screen is built and its main looper drained, and waitFor polls until loader
 * threads deliver a bitmap whose pixel has the expected colour. DeviceScanner replaces the media
 * scanner in the viewer test, so setting a wallpaper gets a content Uri from another thread.
 * Storage permissions are granted before each test, and one test denies them again.
 */
package com.app;

import static com.app.LooperWait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorksTest {

    /** The device's media scanner: the scanned file gets a content address, reported on another thread. */
    @Implements(MediaScannerConnection.class)
    public static class DeviceScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            // Answers on a new thread with a fixed content Uri, reporting only the first path, so
            // the screen must take the callback off the main thread.
            new Thread(() -> callback.onScanCompleted(paths[0], Uri.parse("content://media/external/images/media/7"))).start();
        }
    }

    /**
     * Ten colours for up to ten works: index i is the colour of Photo_i.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.WHITE, Color.GRAY, Color.DKGRAY, Color.LTGRAY};

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Works in the photo folder, newest first in the order of COLOURS, each a plain picture of its colour. */
    private static void saveWorks(int count) throws Exception {
        File folder = new File(Utils.ensurePhotoDirectory(RuntimeEnvironment.getApplication(), true));
        for (int i = 0; i < count; i++) {
            File file = new File(folder, "Photo_" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
            // The fill covers all 30 by 20 pixels, so shows() can read pixel (5, 5).
            bitmap.eraseColor(COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each later file is one minute older, so Photo_0 is the newest and newest-first order
            // matches the order of COLOURS.
            file.setLastModified(1_000_000_000_000L - i * 60_000L);
        }
    }

    private static boolean shows(View view, int colour) {
        Drawable drawable = ((ImageView) view).getDrawable();
        Bitmap shown = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // A cell whose image is still loading has no BitmapDrawable, and that counts as not
        // showing.
        return shown != null && shown.getPixel(5, 5) == colour;
    }

    private static final int[] CELLS = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05,
            R.id.image06, R.id.image07, R.id.image08, R.id.image09};

    private static int filledCells(Activity activity) {
        int filled = 0;
        for (int cell : CELLS) {
            // A cell holding a work has a tag, and an empty cell keeps a null tag.
            filled += activity.findViewById(cell).getTag() != null ? 1 : 0;
        }
        return filled;
    }

    @Test
    public void myWorksShowsNineAPageWithNextPreviousAndEmptyText() throws Exception {
        Activity empty = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no works yet, the no-media image is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.imgNoMedia).getVisibility());

        saveWorks(10);
        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, works.findViewById(R.id.imgNoMedia).getVisibility());
        // Ten works: page one fills nine cells, red through dark grey. Next shows the tenth, light
        // grey, alone; next again stays on that last page, and previous returns to nine.
        assertEquals(9, filledCells(works));
        waitFor(() -> shows(works.findViewById(R.id.image01), Color.RED) && shows(works.findViewById(R.id.image09), Color.DKGRAY));
        works.findViewById(R.id.frm_next).performClick();
        assertEquals(1, filledCells(works));
        waitFor(() -> shows(works.findViewById(R.id.image01), Color.LTGRAY));
        works.findViewById(R.id.frm_next).performClick();
        assertEquals(1, filledCells(works));
        works.findViewById(R.id.frm_previous).performClick();
        assertEquals(9, filledCells(works));
    }

    @Test
    public void withoutStoragePermissionMyWorksShowsNothingAndATapAsksForIt() throws Exception {
        saveWorks(1);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With permissions denied, the saved work is not listed, and a tap must start exactly one
        // permission request and nothing else.
        assertEquals(View.VISIBLE, works.findViewById(R.id.imgNoMedia).getVisibility());
        works.findViewById(R.id.image01).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(works).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(works).getNextStartedActivityForResult());
    }

    @Test
    @Config(shadows = DeviceScanner.class)
    public void viewerShowsNavigatesDeletesSetsWallpaperAndShares() throws Exception {
        saveWorks(4);
        // The viewer started without an intent shows the newest work, red.
        Activity bare = Robolectric.buildActivity(ImageViewsActivity.class).setup().get();
        waitFor(() -> shows(bare.findViewById(R.id.imgFullPhoto), Color.RED));
        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second cell opens the viewer for result on the green work, and the same request
        // later receives the cancel result.
        works.findViewById(R.id.image02).performClick();
        ShadowActivity.IntentForResult open = shadowOf(works).getNextStartedActivityForResult();
        Activity viewer = Robolectric.buildActivity(ImageViewsActivity.class, open.intent).setup().get();
        waitFor(() -> shows(viewer.findViewById(R.id.imgFullPhoto), Color.GREEN));
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) viewer.findViewById(R.id.imgFullPhoto)).getScaleType());
        viewer.findViewById(R.id.frm_next).performClick();
        waitFor(() -> shows(viewer.findViewById(R.id.imgFullPhoto), Color.BLUE));
        viewer.findViewById(R.id.frm_previous).performClick();
        waitFor(() -> shows(viewer.findViewById(R.id.imgFullPhoto), Color.GREEN));

        // The download button removes the shown work: three works remain and the viewer moves from
        // green to red.
        viewer.findViewById(R.id.frmDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Utils.getFrameDataList().size());
        waitFor(() -> shows(viewer.findViewById(R.id.imgFullPhoto), Color.RED));

        while (shadowOf(viewer).getNextStartedActivity() != null) ;
        viewer.findViewById(R.id.frmSetAsWallpaper).performClick();
        // The chooser starts only after the scanner's thread reports, so the test waits for it.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent setAs = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, setAs.getAction());
        Intent attach = setAs.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent carries the content Uri the scanner reported, not a file path.
        assertEquals("content://media/external/images/media/7", attach.getData().toString());

        // With the com.whatsapp package installed and no Facebook app, the dialog shows the first
        // of these two entries and hides the second.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(viewer.getPackageManager()).installPackage(whatsapp);
        viewer.findViewById(R.id.frmShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_whatup).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.share_facebook).getVisibility());
        share.findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing elsewhere sends, as EXTRA_STREAM, the file of the first listed work, which is
        // red after green's removal.
        assertEquals(Utils.getFrameDataList().get(0).sdcardPath, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // Removing red moves to blue, removing blue moves to yellow, and removing the last work
        // finishes the viewer.
        viewer.findViewById(R.id.frmDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shows(viewer.findViewById(R.id.imgFullPhoto), Color.BLUE));
        viewer.findViewById(R.id.frmDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shows(viewer.findViewById(R.id.imgFullPhoto), Color.YELLOW));
        viewer.findViewById(R.id.frmDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        // The cancel result makes My Works reload, and with no works left its empty image shows.
        shadowOf(works).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, works.findViewById(R.id.imgNoMedia).getVisibility());
    }

    @Test
    public void adaptersShowImageFilesInAGridAndAPager() throws Exception {
        saveWorks(2);
        Context context = RuntimeEnvironment.getApplication();
        String first = Utils.getFrameDataList().get(0).sdcardPath, second = Utils.getFrameDataList().get(1).sdcardPath;
        GridView grid = new GridView(context);
        // The grid adapter loads through the shared ImageLoader, and the two cells are taken
        // straight from getView.
        FileImageAdapter files = new FileImageAdapter(context, ImageLoader.getInstance());
        grid.setAdapter(files);
        files.setFiles(Arrays.asList(new File(first), new File(second)));
        assertEquals(2, grid.getCount());
        View cell0 = files.getView(0, null, grid), cell1 = files.getView(1, null, grid);

        ViewPager pager = new ViewPager(context, null);
        pager.setAdapter(new ImagePagerAdapter(context, new ArrayList<>(Arrays.asList(first, second))));
        // Setting the adapter must already add one page view for each of the two paths.
        assertEquals(2, pager.getChildCount());
        // Both adapters load off the main thread, so the four checks wait together: first red,
        // second green.
        waitFor(() -> shows(cell0, Color.RED) && shows(cell1, Color.GREEN)
                && shows(pager.getChildAt(0).findViewById(R.id.flag), Color.RED)
                && shows(pager.getChildAt(1).findViewById(R.id.flag), Color.GREEN));
    }
}
