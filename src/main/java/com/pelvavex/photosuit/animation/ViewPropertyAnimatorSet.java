/*
 * Groups ViewPropertyAnimatorCompat animators so they start together with one shared delay,
 * interpolator and listener, and reports a single start and a single end for the whole group.
 * start() pushes the settings into each animator and attaches the internal adapter. The adapter
 * forwards the first start it sees, counts ends, and after the last end notifies the client
 * listener and clears the started flag so the set can run again. While started, add and the
 * setters are ignored.
 */
package com.pelvavex.photosuit.animation;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class ViewPropertyAnimatorSet {

    final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<>();
    ViewPropertyAnimatorListener listener;
    private long startDelay = -1L;      // -1 indicates no value set
    private boolean started;

    private Interpolator interpolator;

    /**
     * Shared by every animator: its own started flag makes onAnimationStart fire once per run, and
     * count tallies ends against the list size.
     */
    private final ViewPropertyAnimatorListenerAdapter animatorListener = new ViewPropertyAnimatorListenerAdapter() {
        private boolean started = false;
        private int count = 0;

        @Override
        public void onAnimationStart(View view) {
            if (!started) {
                started = true;
                if (listener != null) {
                    // Passes null because the event stands for the whole set, not one view.
                    listener.onAnimationStart(null);
                }
            }
        }

        void resetState() {
            count = 0;
            started = false;
            reset();
        }

        @Override
        public void onAnimationEnd(View view) {
            count++;
            // The set-level end fires only after every animator has ended.
            if (count == animators.size()) {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                // E.g. with three animators the third end makes count 3, fires the client end,
                // then zeroes count and both started flags so start() works again.
                resetState();
            }
        }
    };

    public ViewPropertyAnimatorSet() {
    }

    public ViewPropertyAnimatorSet add(ViewPropertyAnimatorCompat animator) {
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    public ViewPropertyAnimatorSet addInSequence(ViewPropertyAnimatorCompat animator, ViewPropertyAnimatorCompat seqAnimator) {
        animators.add(animator);
        // The second animator waits for the first one's duration, so it begins as the first ends;
        // unlike add, this does not check the started flag.
        seqAnimator.setStartDelay(animator.getDuration());
        animators.add(seqAnimator);
        return this;
    }

    public void start() {
        if (!started) {
            for (ViewPropertyAnimatorCompat animator : animators) {
                // Only a delay given through setStartDelay (zero or more) overrides each
                // animator's own; the default -1 leaves them alone.
                if (startDelay >= 0L)
                    animator.setStartDelay(startDelay);

                if (interpolator != null)
                    animator.setInterpolator(interpolator);

                // The shared listener is always attached: its end count clears the started flag.
                animator.setListener(animatorListener);

                animator.start();
            }
            started = true;
        }
    }

    void reset() {
        started = false;
    }

    public void cancel() {
        if (started) {
            for (ViewPropertyAnimatorCompat animator : animators) {
                animator.cancel();
            }
            // With started false, add and the setters take effect again.
            started = false;
        }
    }

    public ViewPropertyAnimatorSet setStartDelay(long delay) {
        if (!started)
            startDelay = delay;
        return this;
    }

    public ViewPropertyAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!started)
            this.interpolator = interpolator;
        return this;
    }

    public ViewPropertyAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
        if (!started)
            this.listener = listener;
        return this;
    }

}
