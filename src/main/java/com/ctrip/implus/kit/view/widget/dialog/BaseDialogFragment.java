/*
 * Reads its settings once in onCreate from the builder stored under the argument key
 * "BaseDialogFragment". It forwards the dialog's cancel, dismiss and stop events to whichever
 * callbacks are set, after the framework has handled them. The text, button and click-callback
 * fields are public for others to fill; this class itself reads only the title, spaceable and
 * backable settings.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the kit's message dialogs built by DialogManager: the texts, the title and outside-tap
 * settings of the DialogModel handed in the arguments, and the callbacks the caller set.
 */
public class BaseDialogFragment extends DialogFragment {
    public String mDialogTag;
    public CharSequence mTitleTxt = "";
    public CharSequence mContentTxt = "";
    public CharSequence mPositiveBtnTxt = "";
    public CharSequence mNegativeBtnTxt = "";
    public CharSequence mSingleBtnTxt = "";
    public int gravity = -1;
    public boolean mHasTitle;
    private boolean mSpaceable;

    public DialogHandleEvent singleClickCallBack;
    public DialogHandleEvent positiveClickCallBack;
    public DialogHandleEvent negativeClickCallBack;
    public DialogHandleEvent dismissCallBack;
    public DialogHandleEvent onStopCallBack;
    public DialogHandleEvent onCancelCallBack;
    public View.OnClickListener compatibilityListener;
    public View.OnClickListener compatibilityNegativeListener;
    public View.OnClickListener compatibilityPositiveListener;

    /**
     * A tap on the dialog's background closes it when the model is spaceable.
     */
    protected View.OnClickListener mSpaceClickListener = v -> {
        if (mSpaceable) {
            dismissSelf();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Without that argument the defaults stay: no title, background taps ignored, and the
        // dialog cancelable as DialogFragment makes it by default.
        if (getArguments() != null && getArguments().getSerializable("BaseDialogFragment") != null) {
            DialogModel model = ((DialogModel.DialogModelBuilder) getArguments().getSerializable("BaseDialogFragment")).creat();
            mHasTitle = model.isHasTitle();
            mSpaceable = model.isSpaceable();
            // Cancelling by back press or outside touch follows the model's backable flag.
            setCancelable(model.isBackable());
        }
    }

    public void dismissSelf() {
        // Dismisses even after the host's state is saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is followed by a dismiss, so both callbacks run when the user backs out.
        if (onCancelCallBack != null) {
            onCancelCallBack.callBack();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallBack != null) {
            dismissCallBack.callBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (onStopCallBack != null) {
            onStopCallBack.callBack();
        }
    }
}
