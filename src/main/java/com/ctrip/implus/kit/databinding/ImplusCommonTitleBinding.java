/*
 * Holds the title bar layout's binding and exposes its menu container as a final field set once by
 * the constructor.
 */
package com.ctrip.implus.kit.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of implus_common_title: the title bar's menu area.
 */
public abstract class ImplusCommonTitleBinding extends ViewDataBinding {
    /**
     * Null when the inflated layout has no ll_menu_content view.
     */
    public final LinearLayout llMenuContent;

    protected ImplusCommonTitleBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout llMenuContent) {
        super(bindingComponent, root, localFieldCount);
        this.llMenuContent = llMenuContent;
    }
}
