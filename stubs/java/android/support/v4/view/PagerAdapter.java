// Stand-in for the Android support library's v4 PagerAdapter: supplies the pages a ViewPager shows.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    // The pager rebuilds its pages from the adapter's current data.
    public void notifyDataSetChanged() {
        if (pager != null) {
            // Rebuilds all pages; library consults getItemPosition.
            pager.refresh();
        }
    }
}
