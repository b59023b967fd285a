/*
 * Hosts the personal settings fragments and tracks which one is current, so back presses go to
 * that fragment before the activity. Fragments report themselves through setCurrentFragment and
 * removeCurrentFragment; the previous current ones wait on fragmentsStacks. Example:
 * PersonalFragment current, a sub-page opens, so the stack holds PersonalFragment and the sub-page
 * is current; back pops to PersonalFragment, and a further back finds the stack empty and
 * finishes.
 */
package com.ctrip.implus.kit.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.contract.BackHandlerInterface;
import com.ctrip.implus.kit.manager.FragmentHelper;
import com.ctrip.implus.kit.view.fragment.BaseFragment;
import com.ctrip.implus.kit.view.fragment.PersonalFragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

import java.util.Stack;

/**
 * The agent's settings: hosts PersonalFragment and the pages it opens, keeping a back stack of
 * the fragments that have been made current.
 */
public class PersonalActivity extends CtripBaseActivity implements BackHandlerInterface {
    /**
     * Null until a fragment registers through setCurrentFragment; while null, back falls to the
     * default handling.
     */
    private BaseFragment currentFragment;
    private final Stack<BaseFragment> fragmentsStacks = new Stack<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalActivity.class);
        // Starting from a non-activity context needs a new task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentHelper.addFragmentWithAnimation(getSupportFragmentManager(), PersonalFragment.newInstance(), false);
    }

    @Override
    public void onBackPressed() {
        if (currentFragment == null) {
            super.onBackPressed();
        } else if (!currentFragment.onBackPressed()) {
            removeCurrentFragment(currentFragment, true);
        }
    }

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
        // A fragment that is already current or already waiting on the stack is ignored, so
        // re-registering never duplicates stack entries.
        if (currentFragment != fragment && !fragmentsStacks.contains(fragment)) {
            if (currentFragment != null) {
                fragmentsStacks.push(currentFragment);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void removeCurrentFragment(BaseFragment fragment, boolean animation) {
        // With nothing to return to, removing the last page closes the activity instead.
        if (fragmentsStacks.isEmpty()) {
            finish();
        } else if (currentFragment == fragment) {
            currentFragment = fragmentsStacks.pop();
            // The fragment is only taken out of the fragment manager when animation is true;
            // otherwise only the bookkeeping changes.
            if (animation) {
                FragmentHelper.removeFragment(getSupportFragmentManager(), fragment);
            }
        }
    }
}
