/*
 * Drives the home screen through Robolectric: each test builds a fresh SplashActivity, moves the
 * main looper's paused clock forward with idleFor, and checks stored preferences read through
 * Utils, dialogs, toasts and the intents the screen starts. Tests that need network replies start
 * StubServer and may set settingsOverride before the next start; tearDown stops the server after
 * every test. waitFor from LooperWait polls conditions that depend on work finishing off the main
 * thread. The picture tests run the real UCropActivity in native graphics mode and then read the
 * bounds of the file it writes.
 */
package com.app;

import static com.app.LooperWait.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ajscape.pixatoon.ui.MainActivity;
import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Preferences written through this application persist across the several activities one test
     * starts, which the multi-step tests rely on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The permissions the home screen asks for at start were given. */
    @Before
    public void setUp() {
        // Granted on the application before the test's first start(), so every activity built
        // afterwards already holds them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never called StubServer.start();
        // bundledEntriesWhenTheFetchFailsOrOffline needs no server running when it begins.
        StubServer.stop();
    }

    @Test
    public void settingsAreFetchedAndStoredTwoSecondsAfterStart() throws Exception {
        StubServer.start();
        SplashActivity activity = start();
        // At 1900 ms the fetch has not run, so the stored ratio is still 100; the read's fallback
        // is 0, so 100 was written locally at start.
        idleFor(1900);
        assertEquals(100, Utils.getInt(app, "google_ad_ratio", 0));
        // The last 100 ms reaches the two-second mark; the reply is handled on another thread, so
        // waitFor polls until the server's ratio of 50 is stored.
        idleFor(100);
        waitFor(() -> Utils.getInt(app, "google_ad_ratio", 0) == 50);
        assertEquals(3, Utils.getInt(app, "rate_us_count", 0));
        // The more-apps labels come from the same reply and replace the bundled texts.
        assertEquals("Server App One", text(activity, R.id.txt_moreapps_1));
        assertEquals("Server App Three", text(activity, R.id.txt_moreapps_3));
        // The default reply asks for neither the update dialog nor the no-service dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateDialogOnlyForANewerVersionAndNoServiceOnStatus3() throws Exception {
        StubServer.start();
        // Template reply with an empty ad_ratio, update_app set and current_version_code filled in
        // per step: with 1 no dialog appears, with 2 the update dialog does.
        String reply = "{\"statuscode\":1,\"meta_values\":{\"ad_ratio\":{},\"rate_us_count\":99,\"update_app\":1,\"current_version_code\":%d}}";
        StubServer.settingsOverride = String.format(reply, 1);
        start();
        idleFor(2000);
        // An empty ad_ratio object stores 0; waiting on that change from the fallback of 100
        // proves the reply was handled before checking that no dialog came.
        waitFor(() -> Utils.getInt(app, "google_ad_ratio", 100) == 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        StubServer.settingsOverride = String.format(reply, 2);
        start();
        idleFor(2000);
        // The second reply names a higher version code, so the update dialog appears once it is
        // handled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.app_update_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // statuscode 3 with no meta_values is the no-service reply.
        StubServer.settingsOverride = "{\"statuscode\":3}";
        start();
        idleFor(2000);
        waitFor(() -> app.getString(R.string.no_service_available).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void bundledEntriesWhenTheFetchFailsOrOffline() throws Exception {
        // No server runs yet, so the first fetch fails.
        SplashActivity failed = start();
        // Before any reply, the first entry shows the moreapps_default placeholder.
        assertEquals(app.getString(R.string.moreapps_default), text(failed, R.id.txt_moreapps_1));
        idleFor(2000);
        // Once the two-second fetch fails, the entries fall back to the bundled moreapps texts.
        waitFor(() -> app.getString(R.string.moreapps_1).equals(text(failed, R.id.txt_moreapps_1)));

        // An unreadable reply counts as today's fetch and stores nothing else.
        StubServer.start();
        // A body that is not JSON at all.
        StubServer.settingsOverride = "<html>Service unavailable</html>";
        start();
        idleFor(2000);
        // LAST_META_DATE being written shows the reply was handled; updateappdata stays empty
        // because nothing in the body could be parsed.
        waitFor(() -> Utils.getString(app, "LAST_META_DATE", "").length() > 0);
        assertEquals("", Utils.getString(app, "updateappdata", ""));

        goOffline();
        SplashActivity offline = start();
        // Offline, the bundled text is shown at start: this check runs before any idling.
        assertEquals(app.getString(R.string.moreapps_3), text(offline, R.id.txt_moreapps_3));
    }

    @Test
    public void rateUsPromptThreeSecondsAfterStartOnceTheCountIsReached() {
        // Seeded before start so the rate prompt is due on this first open.
        Utils.putInt(app, "rate_us_count", 1);
        SplashActivity later = start();
        idleFor(1900);
        // The prompt comes at three seconds: none at 1900 ms, one once 3000 ms have passed in
        // total.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleFor(1100);
        // Declining resets app_open_count to 0 and starts no activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Utils.getInt(app, "app_open_count", -1));
        assertNull(shadowOf(later).getNextStartedActivity());

        SplashActivity rate = start();
        idleFor(3000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting opens this package's store page and stores -1 in app_open_count.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(rate).getNextStartedActivity().getData());
        assertEquals(-1, Utils.getInt(app, "app_open_count", 0));

        start();
        idleFor(3000);
        // With the count at -1, a further start shows no prompt: the latest dialog is still the
        // one from the previous start.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(-1, Utils.getInt(app, "app_open_count", 0));
    }

    @Test
    public void bottomEntriesOpenStoreShareAndMailOrSayOffline() throws Exception {
        // Two apps that take plain-text ACTION_SEND are registered; feedback must still target the
        // first of the two components.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        for (ComponentName mail : new ComponentName[]{gmail, new ComponentName("com.example.mail", "com.example.mail.Compose")}) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        }
        SplashActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // Each bottom entry is clicked through clickEntry, on the layout around the icon.
        clickEntry(activity, R.id.imgmoreapps);
        assertEquals("market", shadow.getNextStartedActivity().getData().getScheme());
        clickEntry(activity, R.id.imgrate);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadow.getNextStartedActivity().getData());
        // Rating from the entry also stores -1, as accepting the prompt does.
        assertEquals(-1, Utils.getInt(app, "app_open_count", 0));
        clickEntry(activity, R.id.imgshare);
        Intent share = shadow.getNextStartedActivity();
        // Share is wrapped in a chooser whose inner intent is ACTION_SEND.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getAction());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child count of the decor view before feedback, to detect the view the feedback click
        // adds and the result removes.
        int views = decor.getChildCount();
        clickEntry(activity, R.id.imgfeedback);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(gmail, mail.getComponent());
        assertArrayEquals(new String[]{app.getString(R.string.support_address)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(views + 1, decor.getChildCount()); // the progress view
        // A cancelled result from the mail app is enough to remove that view again.
        shadow.receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertEquals(views, decor.getChildCount());

        goOffline();
        for (int entry : new int[]{R.id.imgmoreapps, R.id.imgrate, R.id.imgshare, R.id.imgfeedback}) {
            clickEntry(activity, entry);
        }
        // Lets any posted work run before checking that none of the four offline clicks started an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getNextStartedActivity());
        // Only the latest toast is checked, and it is the connection message.
        assertEquals(app.getString(R.string.connection_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        goOffline(); // no fetch: a failing fetch's retries move the clock from another thread
        SplashActivity activity = start();
        // The first press only shows the exit toast.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        idleFor(3000);
        // 3000 ms after the first press its window has passed, so this press again only warns.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        idleFor(2900);
        // 2900 ms after the previous press, still inside the three-second window, the second press
        // finishes the activity.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureIsCroppedWithTheOptionsAndOpensTheEditor() throws Exception {
        SplashActivity activity = start();
        // Options: square ratio, a 100x80 maximum size and PNG output.
        activity.findViewById(R.id.radio_square).performClick();
        activity.findViewById(R.id.checkbox_max_size).performClick();
        ((TextView) activity.findViewById(R.id.edit_text_max_width)).setText("100");
        ((TextView) activity.findViewById(R.id.edit_text_max_height)).setText("80");
        activity.findViewById(R.id.radio_png).performClick();

        activity.findViewById(R.id.lyStart).performClick();
        // Start opens a dialog whose gallery row starts the pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gallry).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        // The pick is a chooser wrapping ACTION_GET_CONTENT, requested with code 1.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getAction());
        // A 400x300 picture is returned as the picked one.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(400, 300)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The pick result starts UCropActivity with UCrop's request code, 69.
        assertEquals(69, crop.requestCode);
        Intent result = runCrop(crop.intent);
        BitmapFactory.Options cropped = bounds(UCrop.getOutput(result));
        assertEquals("image/png", cropped.outMimeType);
        // Square on 400x300 gives 300x300; the 100x80 maximum shrinks it to 80x80, since the
        // height limit is the smaller one.
        assertEquals(80, cropped.outWidth);
        assertEquals(80, cropped.outHeight);

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, result);
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // The crop result opens MainActivity with the cropped file's Uri as its data.
        assertEquals(UCrop.getOutput(result), editor.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedRatioShapesTheCropAndEmptyOrZeroLeavesItFree() throws Exception {
        SplashActivity activity = start();
        Uri picture = picture(400, 300);
        // 16:9 across the full 400 width gives 400x225 (400 * 9 / 16).
        assertSize(400, 225, cropWithRatio(activity, picture, "16", "9"));
        // Empty fields leave the ratio free, so the whole 400x300 picture is kept.
        assertSize(400, 300, cropWithRatio(activity, picture, "", ""));
        // A zero side counts as no ratio, like empty fields.
        assertSize(400, 300, cropWithRatio(activity, picture, "0", "9"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void randomImageIsDownloadedAndCropped() throws Exception {
        StubServer.start();
        SplashActivity activity = start();
        // The random image is downloaded from the running server and goes straight to cropping,
        // with no pick step.
        activity.findViewById(R.id.button_random_image).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        BitmapFactory.Options cropped = bounds(UCrop.getOutput(runCrop(crop.intent)));
        // JPEG is UCrop's default format when no format option is chosen.
        assertEquals("image/jpeg", cropped.outMimeType);
        // Only bounds are asserted: each side from 800 inclusive to 2400 exclusive.
        assertTrue(cropped.outWidth >= 800 && cropped.outWidth < 2400);
        assertTrue(cropped.outHeight >= 800 && cropped.outHeight < 2400);
    }

    @Test
    public void cachesAreClearedOnlyWhenTheLastUpdateIsMoreThanSevenDaysOld() {
        Bitmap cached = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // A bitmap in ImageLoader's memory cache shows whether a start clears caches.
        ImageLoader.getInstance().getMemoryCache().put("cached", cached);
        Utils.putString(app, "last_user_update", daysAgo(7));
        start();
        assertEquals(daysAgo(7), Utils.getString(app, "last_user_update", ""));
        // Exactly seven days old is not more than seven, so both the date and the cache stay.
        assertSame(cached, ImageLoader.getInstance().getMemoryCache().get("cached"));

        Utils.putString(app, "last_user_update", daysAgo(8));
        start();
        // At eight days the start writes today's date and the cached bitmap is gone.
        assertEquals(daysAgo(0), Utils.getString(app, "last_user_update", ""));
        assertNull(ImageLoader.getInstance().getMemoryCache().get("cached"));
    }

    private static SplashActivity start() {
        // setup() creates, starts, resumes and shows a new instance; each call is a separate
        // activity sharing the test's preferences.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void idleFor(long millis) {
        // Runs whatever falls due within millis of the main looper's clock, which is how the tests
        // reach the two- and three-second delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void goOffline() {
        // With no active network info, ConnectivityManager reports no connection to every later
        // check in this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The bottom entries take the click on the layout around their icon. */
    private static void clickEntry(Activity activity, int icon) {
        ((View) activity.findViewById(icon).getParent()).performClick();
    }

    private static void pressBack(Activity activity) {
        // Both key-down and key-up are sent, as a real press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls back across month and year ends; the dd-MM-yyyy text is compared with
        // last_user_update as stored.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return Utils.formatDate(calendar.getTimeInMillis(), "dd-MM-yyyy");
    }

    /** A picked picture: a PNG file of one colour. */
    private Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Every call writes the same file, so each picture replaces the previous one.
        File file = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the crop screen the home screen started until it finishes, and returns its OK result. */
    private static Intent runCrop(Intent request) throws InterruptedException {
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        // Cropping finishes off the main thread, so waitFor polls until the screen finishes
        // itself.
        waitFor(crop::isFinishing);
        // Callers read UCrop.getOutput from the returned intent, which needs an OK result.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    private static BitmapFactory.Options cropWithRatio(SplashActivity activity, Uri picture, String x, String y) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.edit_text_ratio_x)).setText(x);
        ((TextView) activity.findViewById(R.id.edit_text_ratio_y)).setText(y);
        // The crop button starts the pick directly, without the dialog the Start entry shows.
        activity.findViewById(R.id.button_crop).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return bounds(UCrop.getOutput(runCrop(shadowOf(activity).getNextStartedActivityForResult().intent)));
    }

    private static BitmapFactory.Options bounds(Uri picture) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded: outWidth, outHeight and outMimeType are filled and no pixels
        // are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), options);
        return options;
    }

    private static void assertSize(int width, int height, BitmapFactory.Options picture) {
        // One WxH string makes a failure report both sides at once.
        assertEquals(width + "x" + height, picture.outWidth + "x" + picture.outHeight);
    }
}
