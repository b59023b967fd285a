/*
 * A pull-down list header: a LinearLayout that inflates a header layout, places a 70dp loading GIF
 * view at its top, and lifts a fixed-height content strip out of view with a negative top margin.
 * setTopMargin and getTopMargin move and read that strip's offset, and getRealHeight gives its
 * pixel height. The strip holds "all" and "star" filter buttons and a search field. Their clicks
 * go to an ExtendButtonClickListener. The two select-style methods swap button colours and show or
 * hide the loading view.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.k;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.lib.utils.Constants;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class HeaderLayout extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_REFRESHING = 1;
    /**
     * Height in dp, converted to pixels once in initView and kept in realHeight.
     */
    private static final int HEADER_HEIGHT = 115;
    public static final int STAR_LAYOUT_HEIGHT = 45;

    /**
     * Starts at STATE_NORMAL, so an early setState(STATE_NORMAL) returns without reloading the GIF
     * that initView already loaded with the flag false.
     */
    private int mState = STATE_NORMAL;
    private ExtendButtonClickListener mListener;
    private View mHeaderContentView;
    private LinearLayout starFilterContainer;
    private TextView tvShowAll;
    private TextView tvShowStar;
    private TextView tvSearch;
    private ImageView ivStarSelected;
    private SimpleDraweeView ivLoading;
    /**
     * Pixel height of the content strip; for example, 115dp at density 2 gives 230.
     */
    private int realHeight;

    public HeaderLayout(Context context) {
        super(context);
        initView(context);
    }

    public HeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The click listeners stay attached and only check mListener, so later clicks do nothing
     * except the star button's restyling.
     */
    public void clearExtendClickListener() {
        mListener = null;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getTopMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContentView.getLayoutParams();
        return lp.topMargin;
    }

    public void initTipView() {
        // Called from initView and both style methods, so it also overwrites the star-mark label
        // that setStarItemSelected may have put on tvShowAll.
        tvShowAll.setText(k.e().b(getContext(),R.string.key_implus_all));
        tvShowStar.setText(k.e().b(getContext(),R.string.key_implus_star));
        tvSearch.setText(k.e().b(getContext(),R.string.key_implus_enter_search_content));
    }

    public void initView(Context context) {
        /*主容器*/
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

        /*header view*/
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.implus_layout_group_con_header, null);
        // Built in code and inserted at index 0, so it sits above the inflated content inside the
        // header.
        ivLoading = new SimpleDraweeView(context);
        ivLoading.setLayoutParams(new LayoutParams(DensityUtils.dp2px(context,70f),DensityUtils.dp2px(context,70f)));
        headerView.addView(ivLoading,0);
        addView(headerView);
        // Set after addView because the layout was inflated with a null root and carries no parent
        // params.
        headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        mHeaderContentView = headerView.findViewById(R.id.ll_head);
        // The cast needs ll_head's params to be LinearLayout.LayoutParams, or it throws.
        LayoutParams lp = (LayoutParams) mHeaderContentView.getLayoutParams();
        lp.height = DensityUtils.dp2px(context,HEADER_HEIGHT);
        realHeight = lp.height;
        // A margin equal to minus the height pulls the strip fully out of view; for example, 230px
        // gives topMargin -230.
        lp.topMargin = -realHeight;
        mHeaderContentView.setLayoutParams(lp);

        starFilterContainer = (LinearLayout) FindViewUtils.findView(mHeaderContentView, R.id.ll_show_all);
        tvShowAll = (TextView) FindViewUtils.findView(mHeaderContentView, R.id.tv_show_all);
        tvShowStar = (TextView) FindViewUtils.findView(mHeaderContentView, R.id.tv_show_star);
        tvSearch = (TextView) FindViewUtils.findView(mHeaderContentView, R.id.tv_search);
        ivStarSelected = (ImageView) FindViewUtils.findView(mHeaderContentView, R.id.iv_star_selected);

        /*刷新动画*/
        IMImageLoaderUtil.displayGifImage(R.drawable.implus_refresh_loading, ivLoading, false);
        initTipView();
    }

    /**
     * Each call replaces both mListener and the three view listeners.
     */
    public void setExtendClickListener(ExtendButtonClickListener listener) {
        mListener = listener;
        /*通过星标筛选按钮*/
        starFilterContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickShowAll(tvShowAll);
                }
            }
        });
        /*显示星标联系人按钮*/
        tvShowStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restyling runs before the null check, so the star button highlights even with no
                // listener set.
                setShowStarSelectedStyle();
                if (null != mListener) {
                    mListener.onClickShowStar();
                }
            }
        });
        /*搜索按钮*/
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickSearch();
                }
            }
        });

    }

    /**
     * Gives the active button the selected shape with white text and the other button the plain
     * shape. The loading view shows only in this mode.
     */
    public void setShowAllSelectedStyle() {
        tvShowAll.setBackground(getContext().getResources().getDrawable(R.drawable.implus_head_button_shape_selected));
        tvShowAll.setTextColor(Color.WHITE);
        tvShowStar.setBackground(getContext().getResources().getDrawable(R.drawable.implus_head_button_shape));
        tvShowStar.setTextColor(Color.parseColor("#2C7AFF"));
        ivLoading.setVisibility(View.VISIBLE);
        initTipView();
    }

    public void setShowStarSelectedStyle() {
        tvShowStar.setBackground(getContext().getResources().getDrawable(R.drawable.implus_head_button_shape_selected));
        tvShowStar.setTextColor(Color.WHITE);
        tvShowAll.setBackground(getContext().getResources().getDrawable(R.drawable.implus_head_button_shape));
        tvShowAll.setTextColor(Color.parseColor("#2C7AFF"));
        // INVISIBLE rather than GONE keeps the 70dp space, so the header's height does not change.
        ivLoading.setVisibility(View.INVISIBLE);
        initTipView();
    }

    public void setStarItemSelected(int type) {
        // Index 0 and any out-of-range value fall to the else branch. For example, type 0 shows
        // the "all" label and hides the dot. Type 2, with at least three colours, shows the
        // star-mark label and a dot filled with starColors[2].
        if (type > 0 && type < Constants.starColors.length) {
            tvShowAll.setText(k.e().b(getContext(),R.string.key_implus_star_mark));
            ivStarSelected.setVisibility(VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.parseColor(Constants.starColors[type]));
            // Draws a 10dp by 10dp circle, converted with the ContextHolder context rather than
            // this view's.
            gradientDrawable.setSize(DensityUtils.dp2px(ContextHolder.getContext(), 10), DensityUtils.dp2px(ContextHolder.getContext(), 10));
            ivStarSelected.setImageDrawable(gradientDrawable);
        } else {
            tvShowAll.setText(k.e().b(getContext(),R.string.key_implus_all));
            ivStarSelected.setVisibility(GONE);
        }
    }

    public void setState(int state) {
        // Skips reloading the GIF when the state is unchanged.
        if (state == mState) {
            return;
        }
        mState = state;
        if (mState == STATE_REFRESHING) {
            // Only STATE_REFRESHING reloads with the flag true; every other value, not just
            // STATE_NORMAL, gets false.
            IMImageLoaderUtil.displayGifImage(R.drawable.implus_refresh_loading, ivLoading, true);
        } else {
            IMImageLoaderUtil.displayGifImage(R.drawable.implus_refresh_loading, ivLoading, false);
        }
    }

    public void setTopMargin(int height) {
        if (null == mHeaderContentView) {
            return;
        }
        LinearLayout.LayoutParams lp = (LayoutParams) mHeaderContentView.getLayoutParams();
        // Value in pixels: 0 shows the whole strip, and -getRealHeight() hides it, as set in
        // initView.
        lp.topMargin = height;
        mHeaderContentView.setLayoutParams(lp);
    }

    /**
     * onClickShowAll receives tvShowAll, although the click is handled on starFilterContainer.
     */
    public interface ExtendButtonClickListener {

        void onClickShowAll(View view);

        void onClickShowStar();

        void onClickSearch();
    }

}
