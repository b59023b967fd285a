/*
 * Holds the nickname edit layout's binding: a nested title bar binding plus the label and the
 * clearable input, all final and set once by the constructor.
 */
package com.ctrip.implus.kit.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ctrip.implus.kit.view.widget.ClearWriteEditText;

/**
 * Binding of implus_fragment_nickname_edit: the title bar, the field's label and the input.
 */
public abstract class ImplusFragmentNicknameEditBinding extends ViewDataBinding {
    /**
     * A separate binding for the included title layout, so its menu container is reached as
     * commonTitle.llMenuContent.
     */
    public final ImplusCommonTitleBinding commonTitle;
    public final ClearWriteEditText nickNameInput;
    public final TextView tvNameTip;

    protected ImplusFragmentNicknameEditBinding(Object bindingComponent, View root, int localFieldCount,
                                                ImplusCommonTitleBinding commonTitle, ClearWriteEditText nickNameInput, TextView tvNameTip) {
        super(bindingComponent, root, localFieldCount);
        this.commonTitle = commonTitle;
        this.nickNameInput = nickNameInput;
        this.tvNameTip = tvNameTip;
    }
}
