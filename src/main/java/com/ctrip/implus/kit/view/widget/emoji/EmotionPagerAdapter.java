/*
 * Feeds prebuilt page views to a ViewPager. instantiateItem attaches the page to the container and
 * returns the view itself as the key, which is why isViewFromObject is a plain identity check.
 * destroyItem only detaches the page, so a page shown again later is the same instance.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of one emoji category, each a grid of its items.
 */
public class EmotionPagerAdapter extends PagerAdapter {
    private final List<View> pages;

    public EmotionPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // The page must have no parent at this point. destroyItem removes it before the pager can
        // ask for it again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
