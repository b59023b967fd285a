/*
 * Builds a 44dp-high row holding a 20dp spinner and a status text, then sets state 0 so it starts
 * blank; setState is the only way the row changes afterwards.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DensityUtils;

/**
 * The last row of a CustomRecyclerView. State 0 is idle (empty), 2 loading more, 4 no more data.
 */
public class RecyclerViewFooter extends LinearLayout {

    private ProgressBar progressBar;
    private TextView tvState;

    public RecyclerViewFooter(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // The height is converted from dp to pixels so the row is 44dp on any screen density.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 44)));
        progressBar = new ProgressBar(context);
        tvState = new TextView(context);
        addView(progressBar, new LayoutParams(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20)));
        addView(tvState);
        setState(0);
    }

    public void setState(int state) {
        // The spinner shows only while loading; every state but 2 and 4, such as 0, leaves the
        // text empty so the row shows nothing.
        progressBar.setVisibility(state == 2 ? VISIBLE : GONE);
        if (state == 2) {
            tvState.setText(getContext().getString(R.string.key_implus_loading));
        } else if (state == 4) {
            tvState.setText(getContext().getString(R.string.key_implus_no_more_data));
        } else {
            tvState.setText("");
        }
    }
}
