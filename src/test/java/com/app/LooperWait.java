package com.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits, up to 15 s, for work of the loader's and the client's threads that ends on the main looper. */
public final class LooperWait {
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 50 ms make the 15 s limit. Idling after each sleep runs results posted to
        // the main looper.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that running out of time fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
