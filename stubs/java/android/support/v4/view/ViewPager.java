// The support library's ViewPager, in small working form: every page's view stays a child, only the current one shows.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    /** The adapter's object of each position. */
    private final ArrayList<Object> pages = new ArrayList<>();
    private int current;
    private OnPageChangeListener listener;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the old pages and makes every page of adapter. */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.pager = null;
        }
        removeAllViews();
        pages.clear();
        current = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pager = this;
            dataSetChanged();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** Makes pages for new positions and drops those past the count. */
    void dataSetChanged() {
        int count = adapter.getCount();
        while (pages.size() > count) {
            Object page = pages.remove(pages.size() - 1);
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (adapter.isViewFromObject(getChildAt(i), page)) {
                    // The view is removed directly, where the support library would call the
                    // adapter's destroyItem.
                    removeViewAt(i);
                }
            }
        }
        while (pages.size() < count) {
            // All positions are made at once, with no startUpdate or finishUpdate calls, unlike
            // the support library.
            pages.add(adapter.instantiateItem(this, pages.size()));
        }
        current = Math.min(current, Math.max(0, count - 1));
        show();
    }

    private void show() {
        if (adapter == null) {
            return;
        }
        Object page = current < pages.size() ? pages.get(current) : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(page != null && adapter.isViewFromObject(child, page) ? VISIBLE : GONE);
        }
    }

    /** Page views of fragments arrive later, when their fragment is created. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        show();
    }

    public void setCurrentItem(int item) {
        item = Math.max(0, Math.min(item, pages.size() - 1));
        if (item == current) {
            return;
        }
        current = item;
        show();
        if (listener != null) {
            listener.onPageScrolled(item, 0f, 0);
            listener.onPageSelected(item);
        }
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored, so the page always switches at once; the support library
        // animates when it is true.
        setCurrentItem(item);
    }

    public int getCurrentItem() {
        return current;
    }

    /** Every page is kept, so there is no limit to set. */
    public void setOffscreenPageLimit(int limit) {
    }

    /** One page shows at a time, so no margin is drawn. */
    public void setPageMargin(int marginPixels) {
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The support library's listener also has onPageScrollStateChanged, which this one lacks.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
}
