/*
 * Feeds a ViewPager with a fixed list of views built by the caller; each page's key object is the
 * view itself.
 */
package com.quanevik.zaizai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over ready-made views (the decor views of embedded activities or inflated pages).
 */
public class ActivityPageAdapter extends PagerAdapter {
    private List<View> views;

    public ActivityPageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can still be attached from an earlier instantiate. Adding a child that already
        // has a parent throws, so it is added only when detached.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view itself as the page's key.
        return view == object;
    }
}
