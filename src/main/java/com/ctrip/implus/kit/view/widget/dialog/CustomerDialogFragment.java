package com.ctrip.implus.kit.view.widget.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.TextView;

/**
 * A dialog that shows just its content; a tap closes it.
 */
public class CustomerDialogFragment extends BaseDialogFragment {

    public static CustomerDialogFragment getInstance(Bundle bundle) {
        CustomerDialogFragment fragment = new CustomerDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readModel(((DialogModel.DialogModelBuilder) getArguments().getSerializable("BaseDialogFragment")).creat());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(mContentTxt);
        view.setOnClickListener(v -> {
            if (compatibilityListener != null)
                compatibilityListener.onClick(v);
            dismissSelf();
        });
        return view;
    }
}
