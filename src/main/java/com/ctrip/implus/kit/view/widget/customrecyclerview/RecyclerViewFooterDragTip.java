package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;

/**
 * The last row of a sortable list: the tip that a long press and drag reorders the rows.
 */
public class RecyclerViewFooterDragTip extends TextView {

    public RecyclerViewFooterDragTip(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 44)));
        setText(I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_drag_sort_tip));
    }
}
