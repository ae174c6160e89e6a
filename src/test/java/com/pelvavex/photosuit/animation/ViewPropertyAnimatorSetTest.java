/*
 * Checks that ViewPropertyAnimatorSet runs the animators of two views as one group. A 100 ms fade
 * and a 300 ms move start together, and the set's listener hears one start and, once the longer
 * move is done, one end. The same set is then started again after new targets are put on each
 * view's animator.
 */
package com.pelvavex.photosuit.animation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPropertyAnimatorSetTest {

    @Test
    public void viewsAnimateAsOneSetWithOneStartAndOneEndAndStartAgain() {
        View fading = new View(RuntimeEnvironment.getApplication()), moving = new View(RuntimeEnvironment.getApplication());
        // The targets go on view.animate(), the animator that ViewPropertyAnimatorCompat wraps, so
        // the set runs them.
        fading.animate().alpha(0f).setDuration(100);
        moving.animate().translationX(50f).setDuration(300);
        List<String> calls = new ArrayList<>();
        ViewPropertyAnimatorSet set = new ViewPropertyAnimatorSet()
                .add(new ViewPropertyAnimatorCompat(fading)).add(new ViewPropertyAnimatorCompat(moving))
                .setListener(new ViewPropertyAnimatorListener() {
                    public void onAnimationStart(View view) {
                        calls.add("start");
                    }

                    // The set ends when its longest animation, the move, has ended.
                    public void onAnimationEnd(View view) {
                        calls.add("end at " + moving.getTranslationX());
                    }
                });
        set.start();
        // One second of main-looper time carries both animations past their 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("start", "end at 50.0"), calls);
        assertEquals(0f, fading.getAlpha(), 0);

        // view.animate() gives the same animator again, so the durations set above still apply to
        // these new targets.
        fading.animate().alpha(1f);
        moving.animate().translationX(0f);
        set.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second run brings a second start and an end with the view moved back to 0.
        assertEquals(Arrays.asList("start", "end at 50.0", "start", "end at 0.0"), calls);
        assertEquals(1f, fading.getAlpha(), 0);
    }
}
