/*
 * Serves a fixed list of already created fragments to a ViewPager2 by position, with the page
 * count equal to the list's size.
 */
package ctrip.android.devtools.console;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * The console's tabs as pages.
 */
public class ViewPageAdapter extends FragmentStateAdapter {
    private final List<? extends Fragment> fragments;

    public ViewPageAdapter(@NonNull Fragment fragment, List<? extends Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The same instance comes back for a position every time instead of a new fragment, so the
        // list must hold a distinct fragment for each page.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
