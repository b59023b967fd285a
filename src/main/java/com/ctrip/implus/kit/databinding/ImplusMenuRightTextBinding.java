package com.ctrip.implus.kit.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of implus_menu_right_text: the text button of a title bar's menu.
 */
public abstract class ImplusMenuRightTextBinding extends ViewDataBinding {
    public final TextView tvMenuRight;

    protected ImplusMenuRightTextBinding(Object bindingComponent, View root, int localFieldCount, TextView tvMenuRight) {
        super(bindingComponent, root, localFieldCount);
        this.tvMenuRight = tvMenuRight;
    }
}
