// The support library's FragmentPagerAdapter, in small working form: one Fragment a page, tagged by pager id and position.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    /** Makes the fragment of page position. */
    public abstract Fragment getItem(int position);

    /** The page's fragment under its tag, added into the pager when there is none yet. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Keyed by position, unlike the support library, which uses getItemId(position); that is
        // the position unless overridden.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment page = fm.findFragmentByTag(tag);
        if (page == null) {
            page = getItem(position);
            fm.beginTransaction().add(container.getId(), page, tag).commit();
        }
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
