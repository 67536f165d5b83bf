/*
 * Callback pair a banner pager uses to stop and restart its automatic page rotation.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

/**
 * Told by a BannerViewPager when the user touches the banners, so the rotation waits.
 */
public interface BannerListener {

    void pauseAutoScroll();

    void resumeAutoScroll();
}
