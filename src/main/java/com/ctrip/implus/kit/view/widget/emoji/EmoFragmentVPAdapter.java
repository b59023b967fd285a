/*
 * Serves a fixed list of emoji category fragments to a ViewPager, one page each, in list order.
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed and the others
 * stay merely started, so onResume work runs only for the visible category.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per emoji category.
 */
public class EmoFragmentVPAdapter extends FragmentPagerAdapter {
    private final List<BaseEmoFragment> fragments;

    public EmoFragmentVPAdapter(FragmentManager fragmentManager, List<BaseEmoFragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
