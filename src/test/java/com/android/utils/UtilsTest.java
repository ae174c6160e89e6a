/*
 * Robolectric tests of Utils helpers on the application context. They cover day differences, the
 * counters that gate the rotate, interstitial and direct ads, and preference keys shared by
 * Constants and AppConstants. They also cover photo-file lookup by id, the random range and the
 * delay before ads start after first use. Each test first writes its preferences or files through
 * Utils or the file system and then reads the outcome back through Utils.
 */
package com.android.utils;

import static org.junit.Assert.*;

import android.content.Context;

import com.android.objects.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void daysBetweenCountsWholeDaysAcrossMonthEndAndClockChange() {
        // The default zone is switched so the second span crosses a 23-hour day, and it is
        // restored in finally for later tests.
        TimeZone original = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // From the last day of January to the first of March in a leap year: 29 days of
            // February plus 1 gives 30.
            assertEquals(30, Utils.daysBetween("2016-01-31", "2016-03-01"));
            // Clocks went forward on 2016-03-27 in Berlin: that day has 23 hours.
            assertEquals(2, Utils.daysBetween("2016-03-26", "2016-03-28"));
        } finally {
            TimeZone.setDefault(original);
        }
    }

    @Test
    public void countersFireOnTheNthCallAndRestart() {
        // With each position at 3, every check must be true only on calls 3 and 6 of six. The
        // rotate and interstitial checks must turn true again on call 6 with no reset, while the
        // direct counter is reset by the test when it fires.
        Utils.putInt(context, "rotate_position", 3);
        Utils.putInt(context, "interstitial_position", 3);
        Utils.putInt(context, "direct_position", 3);
        for (int call = 1; call <= 6; call++) {
            Utils.incrementRotateCount(context);
            assertEquals(call % 3 == 0, Utils.canShowRotateAd(context));

            Utils.prepareInterstitial(context);
            Utils.incrementInterstitialCount(context);
            assertEquals(call % 3 == 0, Utils.canShowInterstitial(context));

            Utils.incrementDirectCount(context);
            boolean direct = Utils.canShowDirectAd(context);
            assertEquals(call % 3 == 0, direct);
            if (direct) {
                Utils.resetDirectCount(context);
            }
        }
    }

    @Test
    public void keysWrittenUnderConstantsAreReadUnderAppConstants() {
        // A value written under the Constants key must read back under the AppConstants key, so
        // both constants name one preference.
        Utils.setPreference(context, Constants.KEY_NO_SERVICE, true);
        assertTrue(Utils.getBoolean(context, AppConstants.APP_SHARED_PREF_IS_SERVICE_DISABLED, false));

        // With nothing stored ads are on; storing KEY_ADS_DISABLED both shows under the other key
        // and turns isAdsEnabled false.
        assertTrue(Utils.isAdsEnabled(context));
        Utils.setPreference(context, Constants.KEY_ADS_DISABLED, true);
        assertTrue(Utils.getBoolean(context, AppConstants.APP_SHARED_PREF_IS_AD_VIEW_DISABLED, false));
        assertFalse(Utils.isAdsEnabled(context));
    }

    @Test
    public void photoFilesAreFoundByWholeIdAndReadBack() throws Exception {
        File folder = new File(Utils.ensurePhotoDirectory(context, true));
        // Named as DownloadImageTask names a download: "Photo Effect_<id>_<file>.jpg".
        File twelve = new File(folder, "Photo Effect_12_12.png.jpg");
        // The file is created in the folder Utils searches, named with id 12 and file 12.png.
        assertTrue(twelve.createNewFile());

        // Id 1 must not match the file of id 12, so the lookup compares the whole id rather than a
        // prefix.
        assertNull(Utils.findPhotoFilePath(context, "1"));
        assertEquals(twelve.getAbsolutePath(), Utils.findPhotoFilePath(context, "12"));
        // The list is rebuilt from the file name: id "12" and file "12.png", with the trailing
        // ".jpg" dropped.
        ArrayList<ImageData> downloads = Utils.getImageDataList();
        assertEquals(1, downloads.size());
        assertEquals("12", downloads.get(0).id);
        assertEquals("12.png", downloads.get(0).file);
    }

    @Test
    public void randomInRangeIncludesBothEnds() {
        Set<Integer> seen = new HashSet<>();
        // 200 draws make it practically certain that both values appear when both can be drawn, so
        // a missing end would show as a one-value set.
        for (int i = 0; i < 200; i++) {
            seen.add(Utils.randomInRange(1, 2));
        }
        assertEquals(Set.of(1, 2), seen);
    }

    @Test
    public void adsWaitShowAdAfterDaysFromFirstUse() {
        // The first-use date is stored as dd-MM-yyyy. Two days ago with a 3-day wait keeps ads
        // off, while a 2-day wait turns them on, so the day the wait ends already counts.
        String twoDaysAgo = LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        Utils.putString(context, "last_user_ad_update_date", twoDaysAgo);
        Utils.putInt(context, "show_ad_after_days", 3);
        assertFalse(Utils.isAdsEnabled(context));
        Utils.putInt(context, "show_ad_after_days", 2);
        assertTrue(Utils.isAdsEnabled(context));
    }
}
