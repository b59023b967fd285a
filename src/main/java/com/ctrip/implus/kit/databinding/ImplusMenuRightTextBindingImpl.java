/*
 * Builds the menu text binding by looking up its text view under the root.
 */
package com.ctrip.implus.kit.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.ctrip.implus.kit.R;

public class ImplusMenuRightTextBindingImpl extends ImplusMenuRightTextBinding {

    public ImplusMenuRightTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields; tvMenuRight stays null if the id is missing under root.
        super(bindingComponent, root, 0, root.findViewById(R.id.tv_menu_right));
    }
}
