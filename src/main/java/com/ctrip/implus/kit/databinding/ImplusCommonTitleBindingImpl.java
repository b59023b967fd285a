/*
 * Builds the title bar binding by looking up its menu container under the given root view.
 */
package com.ctrip.implus.kit.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.ctrip.implus.kit.R;

public class ImplusCommonTitleBindingImpl extends ImplusCommonTitleBinding {

    /**
     * Zero observable local fields; findViewById returns null if the id is missing under root.
     */
    public ImplusCommonTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.ll_menu_content));
    }
}
