// Stand-in for the Android support library's v4 ViewPropertyAnimatorListenerAdapter: a listener whose callbacks do nothing until overridden.
package android.support.v4.view;

import android.view.View;

public class ViewPropertyAnimatorListenerAdapter implements ViewPropertyAnimatorListener {
    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }
}
