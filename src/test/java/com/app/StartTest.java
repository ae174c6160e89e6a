/*
 * Checks a plain first start of the home screen with no permissions granted: the layout is in
 * place, start-up stores rate_us_count 5 and interstitial_position 7, and the screen asks for the
 * camera and storage permissions.
 */
package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.android.utils.Utils;
import com.fashion.cartoon.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsHomeScreen() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the start-up work posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.lyStart));
        assertEquals("Start", ((TextView) activity.findViewById(R.id.txtgallery)).getText().toString());
        assertEquals(5, Utils.getInt(activity, "rate_us_count", 0));
        assertEquals(7, Utils.getInt(activity, "interstitial_position", 0));
        // containsAll lets the request carry further permissions beyond these three.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
    }
}
