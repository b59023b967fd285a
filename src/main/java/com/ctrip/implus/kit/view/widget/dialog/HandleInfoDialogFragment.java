/*
 * Shows a two-button confirmation dialog described by a DialogModel. getInstance stores the
 * caller's bundle as the fragment's arguments. onCreate rebuilds the model from the builder
 * serialized there and copies its texts, tags and gravity into fields inherited from
 * BaseDialogFragment, and onCreateView applies them to the inflated layout. Each button runs its
 * callback and its compatibility listener, then dismisses the fragment.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.FindViewUtils;

/**
 * 执行处理提示框
 */

public class HandleInfoDialogFragment extends BaseDialogFragment {
    private TextView mDlgTitle;
    private TextView mDlgContent;
    private TextView mBtnLeft;
    private TextView mRightBtn;
    private String mOldTag;
    private DialogType mOldDialogTag;
    private View.OnClickListener mExcuiteNegativeListener;
    private View.OnClickListener mExcuitePositiveListener;

    /**
     * Callers put a DialogModel.DialogModelBuilder into the bundle under the key
     * BaseDialogFragment, and onCreate reads it back from there.
     */
    public static HandleInfoDialogFragment getInstance(Bundle bundle) {
        HandleInfoDialogFragment infoDialogFragment = new HandleInfoDialogFragment();
        infoDialogFragment.setArguments(bundle);
        return infoDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument holds a serialized builder, and creat builds the model from it each
            // time onCreate runs.
            DialogModel dlgModel = ((DialogModel.DialogModelBuilder) getArguments().getSerializable("BaseDialogFragment")).creat();
            if (dlgModel != null) {
                mDialogTag = dlgModel.getTag();
                mOldTag = dlgModel.getOldTag();
                mOldDialogTag = dlgModel.getOldDialogType();
                mTitleTxt = dlgModel.getDialogTitle();
                mPositiveBtnTxt = dlgModel.getPostiveText();
                mNegativeBtnTxt = dlgModel.getNegativeText();
                mContentTxt = dlgModel.getDialogContext();
                this.gravity = dlgModel.getGravity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_dialog_excute_layout, container, false);
        // Clicks on the root view go to the inherited mSpaceClickListener.
        view.setOnClickListener(mSpaceClickListener);
        mDlgTitle = (TextView) FindViewUtils.findView(view, R.id.titel_text);
        mDlgContent = (TextView) FindViewUtils.findView(view, R.id.content_text);
        // Content text and gravity are applied only when the text is non-empty; a gravity of -1
        // keeps the layout's own alignment.
        if (!TextUtils.isEmpty(mContentTxt.toString())) {
            mDlgContent.setText(mContentTxt);
            if (gravity != -1) {
                mDlgContent.setGravity(gravity);
            }
        }
        mBtnLeft = (TextView) FindViewUtils.findView(view, R.id.lef_btn);
        mRightBtn = (TextView) FindViewUtils.findView(view, R.id.right_btn);

        // The title is shown only when it is non-empty and mHasTitle is set; otherwise it keeps
        // the visibility from the layout.
        if (!TextUtils.isEmpty(mTitleTxt.toString()) && mHasTitle) {
            mDlgTitle.setVisibility(View.VISIBLE);
            mDlgTitle.setText(mTitleTxt);
        }
        mExcuitePositiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires before the compatibility listener. Exceptions from either are
                // caught and printed, so dismissSelf still runs.
                try {
                    if (positiveClickCallBack != null)
                        positiveClickCallBack.callBack();
                    if (compatibilityPositiveListener != null)
                        compatibilityPositiveListener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissSelf();
            }
        };
        mExcuiteNegativeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (negativeClickCallBack != null) {
                        negativeClickCallBack.callBack();
                    }
                    if (compatibilityNegativeListener != null)
                        compatibilityNegativeListener.onClick(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissSelf();
            }
        };

        // Empty button text falls back to the ok and cancel string resources.
        if (!TextUtils.isEmpty(mPositiveBtnTxt.toString())) {
            mRightBtn.setText(mPositiveBtnTxt);
        } else {
            mRightBtn.setText(R.string.key_implus_ok);
        }
        mRightBtn.setOnClickListener(mExcuitePositiveListener);
        mRightBtn.setBackgroundResource(R.drawable.implus_selector_positive);

        if (!TextUtils.isEmpty(mNegativeBtnTxt.toString())) {
            mBtnLeft.setText(mNegativeBtnTxt);
        } else {
            mBtnLeft.setText(R.string.key_implus_cancel);
        }
        mBtnLeft.setOnClickListener(mExcuiteNegativeListener);
        mBtnLeft.setBackgroundResource(R.drawable.implus_selector_negative);
        return view;
    }
}
