/*
 * Shows a one-button info dialog. onCreate copies the DialogModel stored in the arguments into
 * fields of BaseDialogFragment, and onCreateView fills the shared execute layout from those fields
 * and hides its left button. getInstance must receive a bundle holding the model builder under
 * "BaseDialogFragment".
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
 * A message with one button, which runs the single-click callback and closes the dialog.
 */
public class SingleInfoDialogFragment extends BaseDialogFragment {

    public static SingleInfoDialogFragment getInstance(Bundle bundle) {
        SingleInfoDialogFragment fragment = new SingleInfoDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is read in onCreate so the fields are set before onCreateView reads them.
        // Without arguments they keep the base class's values.
        if (getArguments() != null) {
            DialogModel dlgModel = ((DialogModel.DialogModelBuilder) getArguments().getSerializable("BaseDialogFragment")).creat();
            mDialogTag = dlgModel.getTag();
            mTitleTxt = dlgModel.getDialogTitle();
            mContentTxt = dlgModel.getDialogContext();
            mSingleBtnTxt = dlgModel.getSingleText();
            // A gravity of -1 leaves the content text with the layout's own gravity (see
            // onCreateView).
            gravity = dlgModel.getGravity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_dialog_excute_layout, container, false);
        // Taps on the root view go to the base class's mSpaceClickListener.
        view.setOnClickListener(mSpaceClickListener);
        TextView title = (TextView) FindViewUtils.findView(view, R.id.titel_text);
        // The title is shown only when its text is non-empty and mHasTitle is set. Otherwise the
        // title view keeps the visibility given in the layout.
        if (!TextUtils.isEmpty(mTitleTxt) && mHasTitle) {
            title.setVisibility(View.VISIBLE);
            title.setText(mTitleTxt);
        }
        TextView content = (TextView) FindViewUtils.findView(view, R.id.content_text);
        content.setText(mContentTxt);
        if (gravity != -1) {
            content.setGravity(gravity);
        }
        FindViewUtils.findView(view, R.id.lef_btn).setVisibility(View.GONE);
        TextView button = (TextView) FindViewUtils.findView(view, R.id.right_btn);
        // A null or empty button text falls back to the localized ok string.
        button.setText(TextUtils.isEmpty(mSingleBtnTxt) ? getString(R.string.key_implus_ok) : mSingleBtnTxt);
        button.setBackgroundResource(R.drawable.implus_selector_positive);
        button.setOnClickListener(v -> {
            // An exception from either callback is printed and swallowed, so dismissSelf still
            // runs and the dialog closes. singleClickCallBack runs before compatibilityListener,
            // and each runs only when set.
            try {
                if (singleClickCallBack != null) {
                    singleClickCallBack.callBack();
                }
                if (compatibilityListener != null) {
                    compatibilityListener.onClick(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissSelf();
        });
        return view;
    }
}
