/*
 * Supplies a ViewPager with one full-size, center-cropped image for each banner, built when the
 * pager asks for that page. The image loader fills each view asynchronously. The returned view
 * also serves as the key the pager checks in isViewFromObject.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;

import java.util.List;

/**
 * One page a banner, its image loaded by the image loader.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final List<Banner> banners;

    public BannerPagerAdapter(List<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Keeps the banner on the view, so code that holds only the page view can get back to its
        // banner.
        image.setTag(banners.get(position));
        ImageLoader.getInstance().displayImage(banners.get(position).imageUrl, image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity test is enough.
        return view == object;
    }
}
