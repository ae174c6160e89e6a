// Stand-in for the Android support library's v4 ViewPager: shows its adapter's current page, keeping the pages next to it made.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewPager extends FrameLayout {
    private final Map<Integer, Object> pages = new HashMap<>();
    private PagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            destroyPages(-1);
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        // Throws without an adapter; the library ignores the call.
        currentItem = Math.max(0, Math.min(item, adapter.getCount() - 1));
        populate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    void refresh() {
        destroyPages(-1);
        setCurrentItem(currentItem);
    }

    // Destroys the pages further than maxDistance from the current one (-1: all of them).
    private void destroyPages(int maxDistance) {
        for (Iterator<Map.Entry<Integer, Object>> it = pages.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> page = it.next();
            if (Math.abs(page.getKey() - currentItem) > maxDistance) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
                it.remove();
            }
        }
    }

    // Makes the current page and its neighbours; only the current one is visible.
    private void populate() {
        destroyPages(1);
        for (int i = Math.max(0, currentItem - 1); i <= Math.min(adapter.getCount() - 1, currentItem + 1); i++) {
            if (!pages.containsKey(i)) {
                pages.put(i, adapter.instantiateItem(this, i));
            }
        }
        Object current = pages.get(currentItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages are stacked, not side by side, and never swiped, unlike the library.
            child.setVisibility(current != null && adapter.isViewFromObject(child, current) ? VISIBLE : INVISIBLE);
        }
    }
}
