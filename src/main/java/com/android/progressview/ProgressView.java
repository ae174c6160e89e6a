package com.android.progressview;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * An indeterminate spinner over the whole screen of one activity. It is a view on the window's
 * decor, not a dialog, so back presses still reach the activity. The overlay takes the touches
 * while it shows.
 */
public class ProgressView {

    private final Activity activity;
    private final FrameLayout overlay;
    private final ProgressBar spinner;

    public ProgressView(Activity activity) {
        this.activity = activity;
        overlay = new FrameLayout(activity);
        // Clickable, so touches stop at the overlay and do not reach the screen below.
        overlay.setClickable(true);
        spinner = new ProgressBar(activity);
        spinner.setIndeterminate(true);
        overlay.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColor(int color) {
        spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void run() {
        // A second run adds nothing. Adding a view that already has a parent throws
        // IllegalStateException.
        if (overlay.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        // Removes from whatever parent holds it. Calling dismiss before run, or calling it twice,
        // does nothing.
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public void hide() {
        dismiss();
    }
}
