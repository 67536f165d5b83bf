// The support library's PagerAdapter, in small working form: the pages a ViewPager shows.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    /** Number of pages. */
    public abstract int getCount();

    /** Makes page position, adds its view to container (now or later) and returns its object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** The pager makes pages for new positions and drops those past the count. */
    public void notifyDataSetChanged() {
        // Existing pages get no getItemPosition or destroyItem call, unlike in the support
        // library.
        if (pager != null) {
            pager.dataSetChanged();
        }
    }
}
