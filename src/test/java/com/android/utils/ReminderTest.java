/*
 * Robolectric tests of the application's daily reminder and of its crash handling. The reminder
 * test starts the stub server and reads the alarm the application scheduled. It fills the
 * application's catalogue, fires the alarm and polls the main looper until a notification is
 * posted. It then sends the notification's tap and runs the splash screen that tap starts, to see
 * one counter rise in the device parameters. The crash test swaps in a collecting default handler,
 * crashes a worker thread and expects both an error log and the crash passed on to the collector.
 */
package com.android.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.android.objects.ImageData;
import com.app.MyApplication;
import com.app.SplashActivity;
import com.pelvavex.photosuit.urls.UrlBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after both tests, so the server the reminder test starts never carries over into
        // the next test.
        StubServer.stop();
    }

    /**
     * Counts the matches of part, which is read as a regular expression; limit -1 keeps trailing
     * empty pieces, so "a=1&b=1" split on "=1" gives "a", "&b" and "" and yields 3 - 1 = 2.
     */
    private static int occurrences(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    @Test
    public void reminderPostsPictureAndItsTapIsCounted() throws Exception {
        StubServer.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The test takes the first scheduled alarm as the reminder and requires it to repeat once
        // a day.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        ArrayList<ImageData> catalogue = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            ImageData picture = new ImageData();
            picture.id = id;
            picture.file = id + ".png";
            catalogue.add(picture);
        }
        // The catalogue is set before the alarm fires, so the reminder has pictures with ids 1 and
        // 2 to post.
        app.setImageDataList(catalogue);

        alarms.fireAlarm(alarm);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears only after work that one looper pass does not finish, so this
        // sleeps 100 ms and drains the main looper up to 100 times, about 10 s, stopping as soon
        // as one is posted.
        for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(shadowOf(notification).getBigPicture());
        // The stored generate counter goes from its default 0 to 1 for this single post.
        assertEquals(1, Utils.loadInt(app, "notification_generate_count", 0));

        String before = UrlBuilder.buildDeviceParams(app).toString();
        // The tap must start SplashActivity, and building that activity from the same intent is
        // what records the open.
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, open).setup();
        String after = UrlBuilder.buildDeviceParams(app).toString();
        // notification_open went from 0 to 1.
        assertEquals(occurrences(before, "=1") + 1, occurrences(after, "=1"));
    }

    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Collects whatever reaches the previous default handler, so the crash does not end the
        // test run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            // The handler under test is installed when the splash screen is set up, which wraps
            // the collector set just above.
            Robolectric.buildActivity(SplashActivity.class).setup();
            RuntimeException crash = new RuntimeException("boom");
            Thread worker = new Thread(() -> {
                throw crash;
            });
            worker.start();
            // join waits for the worker to die, so the handlers have run before the asserts.
            worker.join();
            assertEquals(List.of(crash), handedOn);
            // The logged entry must be at ERROR level and carry the very same throwable object.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.throwable == crash));
        } finally {
            // Puts back the handler so later tests in the same JVM run with the normal one.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
