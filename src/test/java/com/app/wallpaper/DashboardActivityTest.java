/*
 * Exercises the wallpaper dashboard and its details fragment against StubServer, whose catalogue
 * value, changed between clicks, picks the reply to each later fetch. Pages of six pictures fill
 * the views in SLOTS, and pageShows compares each slot's ImageData tag and first pixel with the
 * server's picture files. Fetched items collect in MyApplication's image list, which the details
 * fragment also steps through and extends past the loaded end. Off-thread work is awaited with
 * waitFor, and failed replies are counted from the fragments' log lines.
 */
package com.app.wallpaper;

import static com.app.LooperWait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.android.objects.ImageData;
import com.android.utils.Constants;
import com.android.utils.Utils;
import com.app.MyApplication;
import com.fashion.cartoon.photo.editor.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.download.DownloadProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import stubserver.StubServer;

/** Ideas, picture details, the update broadcast and failed catalogue replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardActivityTest {
    /**
     * Slot views in page order; index i holds the i-th picture of the shown page.
     */
    static final int[] SLOTS = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06};
    /**
     * Holds the fetched image list and total count that the tests seed and check.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Granted before any activity starts in this test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The colour the view shows, 0 for none; every stand-in picture is one colour. */
    static int shown(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // A missing drawable, a drawable that is not a bitmap or a null bitmap all count as 0.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
    }

    static int picture(int id) {
        // The expected colour is read from the picture file under StubServer.DATA for that id.
        return BitmapFactory.decodeFile(new File(StubServer.DATA, "pictures/" + id + ".png").getPath()).getPixel(0, 0);
    }

    /** The six slots hold and show these pictures, in order; the slots after them hold none. */
    static boolean pageShows(Activity activity, int... ids) {
        for (int i = 0; i < SLOTS.length; i++) {
            View slot = activity.findViewById(SLOTS[i]);
            ImageData data = (ImageData) slot.getTag();
            // Slots within ids must carry the matching id and show its colour; slots past them
            // must have no tag, so with no ids an empty page is checked. E.g. pageShows(a, 13, 14)
            // needs slots three to six untagged.
            if (i < ids.length ? data == null || !data.id.equals("" + ids[i]) || shown(slot) != picture(ids[i]) : data != null) {
                return false;
            }
        }
        return true;
    }

    static View fragmentView(Activity activity, String tag) {
        // Idling first lets a pending fragment transaction commit, so findFragmentByTag can find
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private DashboardActivity start() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void catalogueShowsSixAPageAndFetchesMissingPages() throws Exception {
        DashboardActivity activity = start();
        // The first page is fetched at start.
        waitFor(() -> pageShows(activity, 1, 2, 3, 4, 5, 6));
        activity.findViewById(R.id.frm_next).performClick();
        waitFor(() -> pageShows(activity, 7, 8, 9, 10, 11, 12));
        activity.findViewById(R.id.frm_next).performClick();
        // 14 pictures in all leave the third page with two slots filled and four empty.
        waitFor(() -> pageShows(activity, 13, 14));
        activity.findViewById(R.id.frm_next).performClick();
        // Next on the last page changes nothing; checked at once, with no wait.
        assertTrue(pageShows(activity, 13, 14));
        activity.findViewById(R.id.frm_previous).performClick();
        // Going back shows page two from the items already held.
        waitFor(() -> pageShows(activity, 7, 8, 9, 10, 11, 12));
        // Going back fetched nothing twice: the list still holds 14 items.
        assertEquals(14, app.getImageDataList().size());
    }

    @Test
    public void nextStopsOnTheLastPageWhenTheTotalFillsWholePages() throws Exception {
        ArrayList<ImageData> twelve = new ArrayList<>();
        for (int id = 1; id <= 12; id++) {
            twelve.add(new Gson().fromJson("{\"id\":\"" + id + "\",\"file\":\"" + id + ".png\"}", ImageData.class));
        }
        app.setImageDataList(twelve);
        // Twelve items preloaded with a total of 12, so no fetch is needed and the total fills
        // exactly two pages.
        app.setTotalCount(12);
        DashboardActivity activity = start();
        waitFor(() -> pageShows(activity, 1, 2, 3, 4, 5, 6));
        activity.findViewById(R.id.frm_next).performClick();
        waitFor(() -> pageShows(activity, 7, 8, 9, 10, 11, 12));
        activity.findViewById(R.id.frm_next).performClick();
        // 12 / 6 leaves no partial page, so next on page two must not move to an empty third page.
        assertTrue(pageShows(activity, 7, 8, 9, 10, 11, 12));
    }

    /** How many catalogue replies, failures included, the fragment has handled. */
    private static long handledReplies(String fragment) {
        // ShadowLog keeps lines for the whole test, so this count only grows within it.
        return ShadowLog.getLogsForTag(fragment).stream()
                .filter(log -> log.msg.startsWith("getImages response:") || log.msg.startsWith("error:")).count();
    }

    /** Next, answered by each of these replies in turn, leaves the index where it was; then next with pages. */
    private static void nextFails(View next, String fragment, StubServer.Catalogue... replies) throws Exception {
        for (StubServer.Catalogue reply : replies) {
            StubServer.catalogue = reply;
            // The count before each click makes waitFor wait for that click's own reply rather
            // than an earlier one.
            long handled = handledReplies(fragment);
            next.performClick();
            waitFor(() -> handledReplies(fragment) > handled);
        }
        StubServer.catalogue = StubServer.Catalogue.PAGES;
        // This last click is not awaited; callers wait for the page it brings.
        next.performClick();
    }

    @Test
    public void aPageWithoutPicturesOrAFailedPageLeavesTheCatalogueAndDetailsWhereTheyWere() throws Exception {
        DashboardActivity activity = start();
        waitFor(() -> pageShows(activity, 1, 2, 3, 4, 5, 6));
        // NO_IMAGES then SERVER_ERROR both leave page one in place; the PAGES click after them
        // reaches page two.
        nextFails(activity.findViewById(R.id.frm_next), "DashBoardFragmant", StubServer.Catalogue.NO_IMAGES, StubServer.Catalogue.SERVER_ERROR);
        waitFor(() -> pageShows(activity, 7, 8, 9, 10, 11, 12));

        activity.findViewById(R.id.image06).performClick();
        View details = fragmentView(activity, "ImageDetailsFragmant");
        View photo = details.findViewById(R.id.imgFullPhoto);
        // image06 on page two is picture 12.
        waitFor(() -> shown(photo) == picture(12));
        nextFails(details.findViewById(R.id.frm_next), "ImageDetailsFragmant", StubServer.Catalogue.NO_IMAGES);
        // An empty reply keeps details on picture 12; the PAGES reply then moves it to 13.
        waitFor(() -> shown(photo) == picture(13));
    }

    @Test
    public void noServiceReplyAndOfflineShowTheirDialogs() throws Exception {
        StubServer.catalogue = StubServer.Catalogue.NO_SERVICE;
        DashboardActivity activity = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_service_available), shadowOf(dialog).getMessage().toString());
        // The no-media image shows behind the dialog.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoMedia).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button finishes the dashboard.
        assertTrue(activity.isFinishing());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DashboardActivity offline = start();
        // Offline, the connection dialog is there as soon as setup returns, with no waiting.
        assertEquals(app.getString(R.string.connection_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Details opened by index alone: no picture is known, so its buttons do nothing.
        offline.openImageDetails("0", "14", null);
        fragmentView(offline, "ImageDetailsFragmant").findViewById(R.id.frmDownload).performClick();
        // Download started nothing.
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void emptyCatalogueShowsNoData() throws Exception {
        StubServer.catalogue = StubServer.Catalogue.EMPTY;
        DashboardActivity activity = start();
        // An empty catalogue shows the no-media image, stores no items and raises no dialog.
        waitFor(() -> activity.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        assertTrue(app.getImageDataList().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedRepliesStoreNothingAndLeaveTheScreenUsable() throws Exception {
        StubServer.catalogue = StubServer.Catalogue.SERVER_ERROR;
        DashboardActivity activity = start();
        // SERVER_ERROR at start, then UNREADABLE and BAD_TOTAL through next, each leave the page
        // empty with no dialog; the final next with PAGES fills page one.
        for (StubServer.Catalogue next : new StubServer.Catalogue[]{StubServer.Catalogue.UNREADABLE, StubServer.Catalogue.BAD_TOTAL, StubServer.Catalogue.PAGES}) {
            // A fixed sleep, since a failed reply changes nothing on screen to poll for; the idle
            // then applies whatever it posted.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pageShows(activity));
            assertTrue(app.getImageDataList().isEmpty());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            StubServer.catalogue = next;
            // Next on an empty catalogue still requests a page, which is how each reply is asked
            // for.
            activity.findViewById(R.id.frm_next).performClick();
        }
        waitFor(() -> pageShows(activity, 1, 2, 3, 4, 5, 6));
    }

    @Test
    public void detailsShowPicturesFetchMoreDownloadCancelAndDelete() throws Exception {
        DashboardActivity activity = start();
        waitFor(() -> pageShows(activity, 1, 2, 3, 4, 5, 6));
        activity.findViewById(R.id.image06).performClick();
        View details = fragmentView(activity, "ImageDetailsFragmant");
        View photo = details.findViewById(R.id.imgFullPhoto);
        // Details opens on picture 6.
        waitFor(() -> shown(photo) == picture(6));
        for (int id = 7; id <= 14; id++) {
            int next = id;
            details.findViewById(R.id.frm_next).performClick();
            // From 7 on, stepping crosses into pages not yet fetched, which the details fragment
            // fetches itself.
            waitFor(() -> shown(photo) == picture(next));
        }
        assertEquals(14, app.getImageDataList().size());
        details.findViewById(R.id.frm_next).performClick();
        details.findViewById(R.id.frm_previous).performClick();
        // Next on 14, the last of the total, stays put, so previous lands on 13.
        waitFor(() -> shown(photo) == picture(13));

        // The folder downloads are expected to land in.
        File folder = new File(Utils.ensurePhotoDirectory(activity, false));
        details.findViewById(R.id.frmDownload).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog && progress.isShowing());
        // The progress dialog closes when the download is done.
        waitFor(() -> !progress.isShowing());
        assertEquals(activity.getString(R.string.Downloaded_successfully), ShadowToast.getTextOfLatestToast());
        File saved = new File(Utils.findPhotoFilePath(activity, "13"));
        // The file saved for id 13 sits directly in that folder.
        assertEquals(folder, saved.getParentFile());
        details.findViewById(R.id.frmDownload).performClick();
        // Download on a picture already saved deletes the file.
        assertFalse(saved.exists());

        // The stand-in's pictures arrive in one read: the dialog is closed once the file is written,
        // before the task's result reaches the screen.
        details.findViewById(R.id.frmDownload).performClick();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && folder.list().length == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, folder.list().length);
        cancelled.findViewById(R.id.imgClose).performClick();
        waitFor(() -> folder.list().length == 0);
        // Closing the dialog removes the written file, and the only toast ever shown is the
        // earlier success.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void menuItemTogglesDownloadsListAndShareAndWallpaperUsesTheDownload() throws Exception {
        DashboardActivity activity = start();
        waitFor(() -> pageShows(activity, 1, 2, 3, 4, 5, 6));
        shadowOf(activity).clickMenuItem(R.id.ivShare);
        // With no details open, the menu item starts MyGalleryActivity for a result with code
        // 9824.
        assertEquals(9824, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(MyGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.image01).performClick();
        View details = fragmentView(activity, "ImageDetailsFragmant");
        waitFor(() -> shown(details.findViewById(R.id.imgFullPhoto)) == picture(1));
        shadowOf(activity).clickMenuItem(R.id.ivShare);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String path = Utils.findPhotoFilePath(activity, "1");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With details open, the menu item shares instead, streaming the file saved for id 1, with
        // no toast.
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(0, ShadowToast.shownToastCount());

        // The "Set as:" chooser follows the media scan, whose callback Robolectric never makes.
        ShadowMediaScannerConnection.reset();
        details.findViewById(R.id.frmSetAsWallpaper).performClick();
        // Setting as wallpaper scans exactly that saved file.
        assertEquals(Set.of(path), ShadowMediaScannerConnection.getSavedPaths());

        activity.onBackPressed();
        shadowOf(activity).clickMenuItem(R.id.ivShare);
        // Back closes the details, and the menu item opens the gallery again.
        assertEquals(MyGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateBroadcastAppliesAppSettings() throws Exception {
        DashboardActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the banner loads and shows
        View ads = activity.findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, ads.getVisibility());

        broadcast(activity, "{\"statuscode\":1,\"disabled_ad\":1,\"meta_values\":{\"update_app\":1,\"current_version_code\":1}}");
        assertFalse(Utils.isAdsEnabled(activity));
        // disabled_ad turns ads off and hides the banner; version code 1 asks for no dialog.
        assertEquals(View.GONE, ads.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        broadcast(activity, "{\"statuscode\":1,\"meta_values\":{\"update_app\":1,\"current_version_code\":2}}");
        // Without disabled_ad, ads are on again; version code 2 shows the update dialog.
        assertTrue(Utils.isAdsEnabled(activity));
        assertEquals(activity.getString(R.string.app_update_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        broadcast(activity, "{\"statuscode\":3}");
        // statuscode 3 stores KEY_NO_SERVICE and shows the no-service dialog.
        assertTrue(Utils.getBoolean(activity, Constants.KEY_NO_SERVICE, false));
        assertEquals(activity.getString(R.string.no_service_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void broadcast(Activity activity, String settings) {
        String name = activity.getPackageName();
        // Action and extra names are built from the package name; the idle that follows delivers
        // the broadcast on the main looper.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(name + ".UPDATE_ACTION").putExtra(name + ".SPLASH_DATA", settings));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
