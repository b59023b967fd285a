/*
 * A list header for the conversation list offering a status filter toggle, a selected-star
 * indicator and a search entry. initView inflates the layout, delegates to the base initView, then
 * looks up its child views, so the setters below need it to have run first. Clicks go to an
 * ExtendButtonClickListener read from a field at click time, so the listener can be replaced or
 * cleared without re-registering. setStarItemSelected updates the filter label and draws a colored
 * dot for the chosen star color.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.utils.Constants;
import com.ctrip.implus.lib.utils.ContextHolder;

public class ConvStatusFilterHeader extends RecyclerViewHeader {
    private LinearLayout starFilterContainer; //星标筛选容器
    private ImageView ivStarSelected;
    private TextView tvShowAll;
    private TextView tvSearch;//查找

    public static final int STAR_LAYOUT_HEIGHT_IN_DP = 50;
    /**
     * Converted from dp once, when the class loads, and passed to the base initView below.
     */
    public static final int STAR_LAYOUT_HEIGHT_IN_PX = DensityUtils.dp2px(STAR_LAYOUT_HEIGHT_IN_DP);
    private ExtendButtonClickListener extendButtonClickListener;

    public ConvStatusFilterHeader(Context context) {
        super(context);
    }

    public ConvStatusFilterHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConvStatusFilterHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // headerHeight is a base-class field, set to a raw 120 with no dp conversion, unlike the
        // star row height passed below.
        headerHeight = 120;
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.implus_layout_group_con_header, null);
        initView(context, headerView, STAR_LAYOUT_HEIGHT_IN_PX);
        // Lookups use the base-class mHeaderContentView rather than the inflated headerView, so
        // they depend on the base initView call above.
        starFilterContainer = (LinearLayout) FindViewUtils.findView(mHeaderContentView, R.id.ll_show_all);
        tvShowAll = (TextView) FindViewUtils.findView(mHeaderContentView, R.id.tv_show_all);
        tvSearch = (TextView) FindViewUtils.findView(mHeaderContentView, R.id.tv_search);
        ivStarSelected = (ImageView) FindViewUtils.findView(mHeaderContentView, R.id.iv_star_selected);
        // Sets the initial labels, with the filter showing the "opening" text until
        // setStarItemSelected changes it.
        initTipView();
    }

    public void initTipView() {
        tvShowAll.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_conv_opening));
        tvSearch.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_enter_search_content));
    }

    /**
     * Only nulls the field; the click handlers stay attached but do nothing until a new listener
     * is set.
     */
    public void clearExtendClickListener() {
        this.extendButtonClickListener = null;
    }

    /**
     * Handlers are reattached on each call and check the field on every click. The show-all click
     * passes the tvShowAll view to the listener.
     */
    public void setExtendClickListener(ExtendButtonClickListener listener) {
        this.extendButtonClickListener = listener;
        starFilterContainer.setOnClickListener(view -> {
                    if (extendButtonClickListener != null) {
                        extendButtonClickListener.onClickShowAll(tvShowAll);
                    }
                }
        );
        tvSearch.setOnClickListener(view -> {
                    if (extendButtonClickListener != null) {
                        extendButtonClickListener.onClickSearch();
                    }
                }
        );
    }

    /**
     * selectedStarType 0 shows the "opening" label and any other value shows the "closed" label. A
     * selectedColor of 0 or out of range hides the dot; e.g. selectedColor 2, with at least three
     * entries in Constants.starColors, shows a 10dp oval filled with starColors[2] as parsed by
     * Color.parseColor.
     */
    public void setStarItemSelected(int selectedStarType, int selectedColor) {
        tvShowAll.setText(I18nStringResolver.getInstance().getI18nString(getContext(), selectedStarType == 0 ? R.string.key_implus_conv_opening : R.string.key_implus_conv_closed));
        if (selectedColor > 0 && selectedColor < Constants.starColors.length) {
            ivStarSelected.setVisibility(VISIBLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.parseColor(Constants.starColors[selectedColor]));
            // The dot size is converted with ContextHolder's context, not the view's own context.
            drawable.setSize(DensityUtils.dp2px(ContextHolder.getContext(), 10), DensityUtils.dp2px(ContextHolder.getContext(), 10));
            ivStarSelected.setImageDrawable(drawable);
        } else {
            ivStarSelected.setVisibility(GONE);
        }
    }
}
