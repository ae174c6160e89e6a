// Stand-in for the Android support library's v4 ViewPropertyAnimatorListener: start and end of a view's animation.
package android.support.v4.view;

import android.view.View;

/**
 * No onAnimationCancel, which the library's interface has.
 */
public interface ViewPropertyAnimatorListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);
}
