/*
 * Hosts the vendor conversation list in one of two fragment variants, chosen by a PAGE_TYPE extra,
 * and keeps the same currentFragment and back-stack bookkeeping as the chat activity. The start
 * overloads build the intent, and the second one adds the page type. onCreate picks the fragment
 * and adds it, and fragments then register through setCurrentFragment.
 */
package com.ctrip.implus.vendor.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ctrip.implus.kit.contract.BackHandlerInterface;
import com.ctrip.implus.kit.manager.FragmentHelper;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import com.ctrip.implus.kit.view.fragment.BaseFragment;
import com.ctrip.implus.kit.view.fragment.ConversationFragment;
import com.ctrip.implus.vendor.view.fragment.VendorConFragment;
import com.ctrip.implus.vendor.view.fragment.VendorConWithBackFragment;

import java.util.Stack;

import res.Colors;

public class VendorConActivity extends AppCompatActivity implements BackHandlerInterface {
    /**
     * Values for the PAGE_TYPE extra; only with_back selects VendorConWithBackFragment.
     */
    public static final String VENDOR_PAGE_TYPE_NORMAL = "normal";
    public static final String VENDOR_PAGE_TYPE_WITH_BACK = "with_back";
    private static final String VENDOR_PAGE_TYPE = "PAGE_TYPE";

    protected BaseFragment currentFragment;
    private Stack<BaseFragment> fragmentsStacks = new Stack<>();

    /**
     * Sends no page type, and adds NEW_TASK for a context that is not an Activity, since Android
     * needs that flag to start an activity from outside one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VendorConActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(Colors.implus_white, null));
        CtripStatusBarUtil.setStatusBarLightMode(this, true);

        String type = getIntent().getStringExtra(VENDOR_PAGE_TYPE);

        ConversationFragment fragment;
        // A missing or unknown type, including the null sent by the overload without a type, opens
        // VendorConFragment just as normal does.
        if (VENDOR_PAGE_TYPE_WITH_BACK.equals(type)) {
            fragment = new VendorConWithBackFragment();
        } else if (VENDOR_PAGE_TYPE_NORMAL.equals(type)) {
            fragment = new VendorConFragment();
        } else {
            fragment = new VendorConFragment();
        }

        FragmentHelper.addFragmentWithAnimation(getSupportFragmentManager(), fragment, false);
    }

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
        if (currentFragment != fragment && !fragmentsStacks.contains(fragment)) {
            if (currentFragment != null) {
                fragmentsStacks.push(currentFragment);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void removeCurrentFragment(BaseFragment fragment, boolean animation) {
        // Unlike the chat activity, this removes the fragment from the fragment manager whenever
        // animation is true, even when it is not current; currentFragment moves back only when it
        // is.
        if (fragmentsStacks.size() == 0) {
            finish();
        } else {
            if (currentFragment == fragment) {
                currentFragment = fragmentsStacks.isEmpty() ? null : fragmentsStacks.pop();
            }
            if (animation) {
                FragmentHelper.removeFragment(getSupportFragmentManager(), fragment);
            }
        }
    }

    /**
     * Any string may be passed, but only with_back changes the fragment chosen.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, VendorConActivity.class);
        intent.putExtra(VENDOR_PAGE_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
