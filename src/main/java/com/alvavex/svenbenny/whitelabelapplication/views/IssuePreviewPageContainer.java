/*
 * Frame that turns off child clipping on itself and on its pager, so pages lying outside the
 * pager's bounds are still drawn. Touches that reach the frame are moved into the pager's
 * coordinates and handed to it. setViewPager must be called for this to work; until then touches
 * get FrameLayout's own handling.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the preview pager so the neighbouring pages show at its sides; touches beside the pager
 * are handed to it, so the visible edges of the neighbours swipe too.
 */
public class IssuePreviewPageContainer extends FrameLayout {

    private ViewPager pager;

    public IssuePreviewPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, neighbour pages drawn outside the pager's bounds would be cut off at the
        // pager's edges.
        setClipChildren(false);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setClipChildren(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pager == null) {
            return super.onTouchEvent(ev);
        }
        // Moves the touch into the pager's own coordinates.
        ev.offsetLocation(-pager.getLeft(), -pager.getTop());
        // For example, with the pager at left 40, a touch at x 10 becomes x -30, left of the
        // pager; the frame returns the pager's own result.
        return pager.dispatchTouchEvent(ev);
    }
}
