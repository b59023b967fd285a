/*
 * Shows a spinner beside a text in a dialog fragment whose layout is built in code rather than
 * inflated. The text is the content of the DialogModel built from the builder stored in the
 * arguments under the key "BaseDialogFragment", so getInstance must be given that bundle.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The PROGRESS dialog type: a spinner with the model's text.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    public static ProgressDialogFragment getInstance(Bundle bundle) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        // Padding is given in raw pixels, not scaled by screen density.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(inflater.getContext()));
        TextView text = new TextView(inflater.getContext());
        // Without arguments the text view stays empty and only the spinner shows. LinearLayout
        // defaults to horizontal, so the spinner and text sit side by side.
        if (getArguments() != null) {
            text.setText(((DialogModel.DialogModelBuilder) getArguments().getSerializable("BaseDialogFragment")).creat().getDialogContext());
        }
        layout.addView(text);
        return layout;
    }
}
