/*
 * Adds and removes BaseFragment screens through FragmentManager transactions. addFragment either
 * stacks a child over a hidden parent in the parent's container with a back-stack entry, or puts
 * the fragment straight into the activity content view. removeFragment pops that entry, removes
 * the fragment, and checks again by tag. Commits allow state loss, so they don't throw after the
 * activity has saved its state.
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.logcat.L;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.fragment.BaseFragment;

public class FragmentHelper {

    public static void addFragment(FragmentManager fragmentManager, BaseFragment childFragment,
                                   BaseFragment parentFragment, boolean needAnim, boolean standardAnim) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (needAnim) {
                if (standardAnim) {
                    fragmentTransaction.setCustomAnimations(R.anim.implus_anim_fragment_in, R.anim.implus_anim_fragment_out,
                            R.anim.implus_anim_fragment_close_in, R.anim.implus_anim_fragment_close_out);
                } else {
                    fragmentTransaction.setCustomAnimations(R.anim.implus_anim_fragment_in_from_bottom, R.anim.implus_anim_fragment_out_from_top,
                            R.anim.implus_anim_fragment_close_in_bottom, R.anim.implus_anim_fragment_close_out_top);
                }
            }

            // The child goes into the container the parent sits in and the parent is hidden, so
            // popping the back-stack entry shows the parent again. Without a parent there is no
            // back-stack entry, so Back does not remove the fragment.
            if (parentFragment != null) {
                fragmentTransaction.hide(parentFragment);
                // removeFragment pops by the fragment's tag, so generateTag must return the same
                // string for the back-stack name and for the tag.
                fragmentTransaction.addToBackStack(childFragment.generateTag());
                fragmentTransaction.add(parentFragment.getId(), childFragment, childFragment.generateTag());
            } else {
                fragmentTransaction.add(android.R.id.content, childFragment, childFragment.generateTag());
            }
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            L.e("error when add fragment, msg = " + e.getMessage());
            L.exception(e);
        }
    }

    public static void addFragmentWithAnimation(FragmentManager fragmentManager, BaseFragment fragment, boolean needAnim) {
        FragmentHelper.addFragment(fragmentManager, fragment, null, needAnim, true);
    }

    /**
     * fragment must not be null, as getTag runs outside both try blocks. The inclusive pop removes
     * the named entry and all entries above it but runs asynchronously, so the explicit remove and
     * executePendingTransactions finish the job synchronously. The second lookup removes any
     * fragment still holding the same tag.
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager != null) {
            final String tag = fragment.getTag();
            try {
                if (fragmentManager.findFragmentByTag(tag) != null) {
                    fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } catch (Exception e) {
                //noop
            }

            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                Fragment f = fragmentManager.findFragmentByTag(tag);
                if (f != null) {
                    ft = fragmentManager.beginTransaction();
                    ft.remove(f);
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            } catch (Exception e) {
                L.exception(e);
            }
        }
    }
}
