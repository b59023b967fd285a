// Stand-in for the travel platform's base-business library: CtripFragmentExchangeController
// adds, replaces and removes fragments. initFragment puts a screen's first fragment in place;
// addFragment stacks one on the back stack.
package ctrip.android.basebusiness.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class CtripFragmentExchangeController {

    public static void initFragment(FragmentManager manager, Fragment fragment, String tag) {
        initFragment(manager, fragment, tag, android.R.id.content);
    }

    public static void initFragment(FragmentManager manager, Fragment fragment, String tag, int containerId) {
        if (manager == null || fragment == null) {
            return;
        }
        manager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, String tag, int containerId) {
        if (manager == null || fragment == null) {
            return;
        }
        manager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        addFragment(manager, fragment, android.R.id.content, tag);
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        addFragment(manager, fragment, containerId, tag, 0, 0, 0, 0);
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, String tag,
                                   int enter, int exit, int popEnter, int popExit) {
        if (manager == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        transaction.add(containerId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public static void removeFragment(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        removeFragment(manager, manager.findFragmentByTag(tag));
    }

    /** Pops the fragment when it is on the back stack under its tag, else removes it. */
    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        if (manager == null || fragment == null) {
            return;
        }
        String tag = fragment.getTag();
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(manager.getBackStackEntryAt(i).getName())) {
                manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public static List<Fragment> getAllFragments(FragmentActivity activity) {
        List<Fragment> fragments = new ArrayList<>();
        if (activity != null) {
            fragments.addAll(activity.getSupportFragmentManager().getFragments());
        }
        return fragments;
    }
}
