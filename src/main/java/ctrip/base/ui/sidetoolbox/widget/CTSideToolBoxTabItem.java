/*
 * Single tab view for the side tool box. It inflates its layout into itself, then lets callers set
 * the title and switch the selected look. setTitle sizes the underline indicator to the drawn text
 * width, and setIndicatorEnable shows or hides that indicator while switching the title colour.
 */
package ctrip.base.ui.sidetoolbox.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.base.ui.sidetoolbox.CTSideToolBoxConstants;
import ctrip.common.Ids;
import ctrip.common.Layouts;

public class CTSideToolBoxTabItem extends FrameLayout {

    private TextView mTitleTv;
    private View mIndicatorView;

    public CTSideToolBoxTabItem(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot true, so the inflated views become children of this
        // FrameLayout and the lookups below search from it.
        View contentView = LayoutInflater.from(context).inflate(Layouts.common_side_tool_box_tab_item_layout, this, true);
        mTitleTv = (TextView) contentView.findViewById(Ids.side_tool_box_tab_item_title_tv);
        mIndicatorView = contentView.findViewById(Ids.side_tool_box_tab_item_indicator_view);
    }

    public void setIndicatorEnable(boolean enable) {
        mIndicatorView.setVisibility(enable ? VISIBLE : GONE);
        // Selected tabs get white text and a visible indicator; unselected ones remove the
        // indicator with GONE and use the unselected colour constant.
        mTitleTv.setTextColor(enable ? Color.WHITE : CTSideToolBoxConstants.COLOR_TAB_UNSELECTED);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
        //设置指示标长度等于文本长度
        int textWidth = (int) mTitleTv.getPaint().measureText(title);
        ViewGroup.LayoutParams layoutParams = mIndicatorView.getLayoutParams();
        ((LayoutParams) layoutParams).width = textWidth;
        mIndicatorView.setLayoutParams(layoutParams);
    }
}
