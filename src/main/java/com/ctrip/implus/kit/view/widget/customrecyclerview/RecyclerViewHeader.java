package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DensityUtils;

/**
 * The first row of a CustomRecyclerView: a pull-to-refresh area above optional content. The list
 * moves the row by its top margin: MIN_TOP_MARGIN hides the refresh area, 0 shows it all, more
 * than 0 is pulled past it. State 0 is idle, 1 refreshing.
 */
public class RecyclerViewHeader extends LinearLayout {

    private static final int REFRESH_AREA_HEIGHT_IN_PX = DensityUtils.dp2px(60);
    public static final int MIN_TOP_MARGIN = -REFRESH_AREA_HEIGHT_IN_PX;

    /**
     * Minimum height in px of the content below the refresh area; 0 leaves it to the content.
     */
    protected int headerHeight;
    protected View mHeaderContentView;
    private ProgressBar progressBar;
    private TextView tvState;

    public RecyclerViewHeader(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout refreshArea = new LinearLayout(context);
        refreshArea.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        tvState = new TextView(context);
        refreshArea.addView(progressBar, new LayoutParams(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 20)));
        refreshArea.addView(tvState);
        addView(refreshArea, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, REFRESH_AREA_HEIGHT_IN_PX));
        initView(context);
        setState(0);
        setTopMargin(MIN_TOP_MARGIN);
    }

    /**
     * Hook for headers with content below the refresh area; the plain header has none.
     */
    protected void initView(Context context) {
    }

    /**
     * Puts the content under the refresh area; visibleHeight is the part of it that stays on
     * screen when the refresh area is hidden.
     */
    protected void initView(Context context, View headerView, int visibleHeight) {
        mHeaderContentView = headerView;
        if (headerHeight > 0) {
            headerView.setMinimumHeight(headerHeight);
        }
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(visibleHeight, ViewGroup.LayoutParams.WRAP_CONTENT)));
    }

    public void setState(int state) {
        progressBar.setVisibility(state == 1 ? VISIBLE : GONE);
        tvState.setText(getContext().getString(state == 1 ? R.string.key_implus_loading : R.string.key_implus_pull_to_refresh));
    }

    public int getTopMargin() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).topMargin : 0;
    }

    public void setTopMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).topMargin = margin;
            setLayoutParams(lp);
        }
    }

    /**
     * The header's full height: the refresh area and any content.
     */
    public int getRealHeight() {
        int contentHeight = 0;
        if (mHeaderContentView != null) {
            contentHeight = mHeaderContentView.getMeasuredHeight() > 0 ? mHeaderContentView.getMeasuredHeight() : mHeaderContentView.getLayoutParams().height;
        }
        return REFRESH_AREA_HEIGHT_IN_PX + Math.max(contentHeight, 0);
    }

    public void setExtendClickListener(ExtendButtonClickListener listener) {
    }

    public void clearExtendClickListener() {
    }
}
