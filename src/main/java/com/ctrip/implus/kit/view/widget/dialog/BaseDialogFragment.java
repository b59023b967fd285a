package com.ctrip.implus.kit.view.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the kit's dialogs shown by DialogManager: the texts read from the model, the callbacks
 * and listeners DialogManager hands over, and closing on a tap outside the content when the model
 * allows it.
 */
public class BaseDialogFragment extends DialogFragment {
    protected String mDialogTag;
    protected CharSequence mTitleTxt = "";
    protected CharSequence mPositiveBtnTxt = "";
    protected CharSequence mNegativeBtnTxt = "";
    protected CharSequence mSingleBtnTxt = "";
    protected CharSequence mContentTxt = "";
    protected boolean mHasTitle;
    protected boolean mSpaceable;
    protected int gravity = -1;

    public View.OnClickListener compatibilityListener;
    public View.OnClickListener compatibilityNegativeListener;
    public View.OnClickListener compatibilityPositiveListener;
    public DialogHandleEvent singleClickCallBack;
    public DialogHandleEvent positiveClickCallBack;
    public DialogHandleEvent negativeClickCallBack;
    public DialogHandleEvent dismissCallBack;
    public DialogHandleEvent onStopCallBack;
    public DialogHandleEvent onCancelCallBack;

    protected View.OnClickListener mSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSpaceable) {
                dismissSelf();
            }
        }
    };

    /**
     * Reads the model's texts; subclasses call this from onCreate.
     */
    protected void readModel(DialogModel dlgModel) {
        if (dlgModel == null) {
            return;
        }
        mDialogTag = dlgModel.getTag();
        mTitleTxt = dlgModel.getDialogTitle() == null ? "" : dlgModel.getDialogTitle();
        mContentTxt = dlgModel.getDialogContext() == null ? "" : dlgModel.getDialogContext();
        mPositiveBtnTxt = dlgModel.getPostiveText() == null ? "" : dlgModel.getPostiveText();
        mNegativeBtnTxt = dlgModel.getNegativeText() == null ? "" : dlgModel.getNegativeText();
        mSingleBtnTxt = dlgModel.getSingleText() == null ? "" : dlgModel.getSingleText();
        mHasTitle = dlgModel.isHasTitle();
        mSpaceable = dlgModel.isSpaceable();
        gravity = dlgModel.getGravity();
        setCancelable(dlgModel.isBackable());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void dismissSelf() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (onStopCallBack != null) {
            onStopCallBack.callBack();
        }
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallBack != null) {
            dismissCallBack.callBack();
        }
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelCallBack != null) {
            onCancelCallBack.callBack();
        }
    }
}
