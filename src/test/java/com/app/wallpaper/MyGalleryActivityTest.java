/*
 * Tests the gallery of saved photos. start puts seven pictures into the app's photo directory with
 * rising modification times, opens MyGalleryActivity and waits for the first page of six, newest
 * first. The first test pages the grid, opens the full-size viewer, steps through it, shares, sets
 * as wallpaper and deletes two pictures before going back. The second opens the screen in pick
 * mode, where the viewer hands the chosen picture's path back as the result. pageShows,
 * fragmentView, shown and picture come from DashboardActivityTest's static members.
 */
package com.app.wallpaper;

import static com.app.LooperWait.waitFor;
import static com.app.wallpaper.DashboardActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import stubserver.StubServer;

/** Downloads: the stand-in's pictures 1 to 7 saved as DownloadImageTask names them, 7 the newest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGalleryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MyGalleryActivity start(boolean pick) throws Exception {
        // Both storage permissions are granted before the activity is built, so its permission
        // checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Utils.ensurePhotoDirectory(app, false));
        for (int id = 1; id <= 7; id++) {
            // For id 3 the file is Photo Effect_3_3.png.jpg, copied from pictures/3.png.
            File saved = new File(folder, "Photo Effect_" + id + "_" + id + ".png.jpg");
            Files.copy(new File(StubServer.DATA, "pictures/" + id + ".png").toPath(), saved.toPath());
            // Times 1,000,000 ms apart make 7 the newest and 1 the oldest, the order pageShows
            // checks.
            saved.setLastModified(1_000_000L * id);
        }
        // The isHandleimage extra chooses pick mode, which the second test uses.
        MyGalleryActivity activity = Robolectric.buildActivity(MyGalleryActivity.class,
                new Intent(app, MyGalleryActivity.class).putExtra("isHandleimage", pick)).setup().get();
        waitFor(() -> pageShows(activity, 7, 6, 5, 4, 3, 2));
        return activity;
    }

    @Test
    public void downloadsSixAPageWithViewerDeleteWallpaperAndShare() throws Exception {
        MyGalleryActivity activity = start(false);
        // With six a page, the second page holds only picture 1.
        activity.findViewById(R.id.frm_next).performClick();
        waitFor(() -> pageShows(activity, 1));
        activity.findViewById(R.id.frm_previous).performClick();
        waitFor(() -> pageShows(activity, 7, 6, 5, 4, 3, 2));

        // The second cell of the first page is picture 6.
        activity.findViewById(R.id.image02).performClick();
        View viewer = fragmentView(activity, "ImageViewsFragmant");
        View photo = viewer.findViewById(R.id.imgFullPhoto);
        waitFor(() -> shown(photo) == picture(6));
        // Next moves to the older picture 5, and previous goes back to 6.
        viewer.findViewById(R.id.frm_next).performClick();
        waitFor(() -> shown(photo) == picture(5));
        viewer.findViewById(R.id.frm_previous).performClick();
        waitFor(() -> shown(photo) == picture(6));

        // The path is taken here because the file is deleted below.
        String path = Utils.findPhotoFilePath(app, "6");
        viewer.findViewById(R.id.frmShare).performClick();
        // Share starts a chooser, and the intent it wraps streams picture 6 as a file URI.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The "Set as:" chooser follows the media scan, whose callback Robolectric never makes.
        viewer.findViewById(R.id.frmSetAsWallpaper).performClick();
        assertEquals(Set.of(path), ShadowMediaScannerConnection.getSavedPaths());

        // Outside pick mode this button deletes the shown picture. After 6 goes the viewer shows
        // 7, and after 7 goes it shows 5.
        viewer.findViewById(R.id.frmDownload).performClick();
        waitFor(() -> shown(photo) == picture(7));
        assertFalse(new File(path).exists());
        viewer.findViewById(R.id.frmDownload).performClick();
        waitFor(() -> shown(photo) == picture(5));
        // Back leaves the viewer, and the five pictures left fit on one page.
        activity.onBackPressed();
        waitFor(() -> pageShows(activity, 5, 4, 3, 2, 1));

        activity.findViewById(R.id.image01).performClick();
        fragmentView(activity, "ImageViewsFragmant");
        // Opening the viewer hides the grid fragment instead of removing it.
        assertTrue(activity.getFragmentManager().findFragmentByTag("DownLoadFragmant").isHidden());
    }

    @Test
    public void pickModeHandsThePathBack() throws Exception {
        MyGalleryActivity activity = start(true);
        // The first cell is picture 7, the newest.
        activity.findViewById(R.id.image01).performClick();
        View viewer = fragmentView(activity, "ImageViewsFragmant");
        waitFor(() -> shown(viewer.findViewById(R.id.imgFullPhoto)) == picture(7));
        // In pick mode the same button finishes the activity with RESULT_OK and the picture's path
        // under sdcardPath.
        viewer.findViewById(R.id.frmDownload).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Utils.findPhotoFilePath(app, "7"), shadowOf(activity).getResultIntent().getStringExtra("sdcardPath"));
    }
}
