/*
 * Builds the nickname edit binding, creating the nested title binding from the included view.
 */
package com.ctrip.implus.kit.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.ctrip.implus.kit.R;

public class ImplusFragmentNicknameEditBindingImpl extends ImplusFragmentNicknameEditBinding {

    public ImplusFragmentNicknameEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The layout must contain common_title, because that view becomes the nested binding's
        // root, and a null root would throw when its constructor looks up the menu.
        super(bindingComponent, root, 0,
                new ImplusCommonTitleBindingImpl(bindingComponent, root.findViewById(R.id.common_title)),
                root.findViewById(R.id.nick_name_input), root.findViewById(R.id.tv_name_tip));
    }
}
