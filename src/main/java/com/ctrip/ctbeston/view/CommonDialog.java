/*
 * A dialog fragment that shows a message with a positive button and a negative button. Each button
 * calls an optional listener and then closes the dialog. Callers set listeners before showing it.
 * The text and the negative button's visibility can only be changed once onCreateView has built
 * the view and filled the fields.
 */
package com.ctrip.ctbeston.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.IdRes2;
import res.LayoutRes;

public class CommonDialog extends DialogFragment {

    private TextView mTvContent;
    private Button negtiveBn;
    private View.OnClickListener negtiveListener;
    private View.OnClickListener positiveListener;
    private View rootView;

    /**
     * Looks up the views in the freshly inflated root and wires both buttons. Runs only from
     * onCreateView, so mTvContent and negtiveBn stay null until then.
     */
    private void initview() {
        mTvContent = (TextView) rootView.findViewById(IdRes2.message);
        negtiveBn = (Button) rootView.findViewById(IdRes2.negtive);
        Button positiveBn = (Button) rootView.findViewById(IdRes2.positive);
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negtiveListener != null) {
                    negtiveListener.onClick(v);
                }
                // Dismisses even when no listener is set, so either button always closes the
                // dialog.
                dismiss();
            }
        });
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both window calls act on the dialog that DialogFragment created before onCreateView, so
        // the title bar is removed before any content exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        rootView = inflater.inflate(LayoutRes.h5_container_layout_dialog, container);
        initview();
        return rootView;
    }

    public void setNegtiveButton(View.OnClickListener listener) {
        negtiveListener = listener;
    }

    public void setPositiveButton(View.OnClickListener listener) {
        positiveListener = listener;
    }

    /**
     * Needs onCreateView to have run; calling it earlier hits a null negtiveBn.
     */
    public void setSingle(boolean single) {
        if (single) {
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
        }
    }

    public void setText(CharSequence text) {
        mTvContent.setText(text);
    }
}
