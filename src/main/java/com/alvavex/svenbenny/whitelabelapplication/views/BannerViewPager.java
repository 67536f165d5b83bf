/*
 * ViewPager that reports the start and end of each touch to a BannerListener and then handles the
 * touch as usual.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that pauses the rotation while a finger is on it and resumes it on release.
 */
public class BannerViewPager extends ViewPager {

    /**
     * Optional; while it is null, touches pass through with no callbacks.
     */
    private BannerListener listener;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // getActionMasked drops the pointer index, and ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match neither branch, so only the first finger down and the last
            // finger up call the listener.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.pauseAutoScroll();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cancel counts as a release, so a gesture taken over by a parent still resumes
                // rotation.
                listener.resumeAutoScroll();
            }
        }
        // Every event is passed on, so paging behaves as in a plain ViewPager.
        return super.dispatchTouchEvent(ev);
    }
}
