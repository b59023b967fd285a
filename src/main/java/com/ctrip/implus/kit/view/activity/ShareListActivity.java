/*
 * Opens the share page and places ShareListFragment in a content frame, handing it the
 * IMPlusShareModel passed in. The model travels as the "SHARE_MODEL" serializable extra, written
 * by startShareActivity and read back in onCreate.
 */
package com.ctrip.implus.kit.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.kit.view.fragment.ShareListFragment;
import com.ctrip.implus.lib.utils.ContextHolder;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Shares a page from elsewhere in the app into an IM conversation the agent picks.
 */
public class ShareListActivity extends CtripBaseActivity {

    public static void startShareActivity(Context context, IMPlusShareModel shareModel) {
        // A null context falls back to the one held by ContextHolder.
        Context from = context == null ? ContextHolder.getContext() : context;
        Intent intent = new Intent(from, ShareListActivity.class);
        intent.putExtra("SHARE_MODEL", shareModel);
        // Starting an activity from a context that is not an Activity needs a new task flag.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        // On recreation the fragment manager restores the fragment, so it is only added the first
        // time.
        if (savedInstanceState == null) {
            IMPlusShareModel shareModel = (IMPlusShareModel) getIntent().getSerializableExtra("SHARE_MODEL");
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), ShareListFragment.newInstance(shareModel)).commit();
        }
    }
}
