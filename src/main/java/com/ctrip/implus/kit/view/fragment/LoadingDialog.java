/*
 * Shows a loading dialog in a dedicated theme, with its content view inflated once in the
 * constructor. setupView fills an optional tip line and wires a close icon that dismisses the
 * dialog; nothing is updated after construction.
 */
package com.ctrip.implus.kit.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.view.widget.iconfont.IconFontView;

public class LoadingDialog extends Dialog {

    private boolean showClose = false;
    private boolean showTip;

    private View loadingView;
    private TextView tipView;
    private IconFontView closeView;

    public LoadingDialog(Context context, boolean showTip, String tip) {
        super(context, R.style.Theme_LoadingDialog);
        this.showTip = showTip;
        setupView(tip);
    }

    private void setupView(String tip) {
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.implus_dialog_chat_loading_common, null);
        tipView = (TextView) loadingView.findViewById(R.id.tip);
        closeView = (IconFontView) loadingView.findViewById(R.id.tv_close);
        // The tip shows only when the caller asks for it and passes non-empty text; otherwise it
        // is removed from the layout with GONE.
        if (showTip && !TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        } else {
            tipView.setVisibility(View.GONE);
        }

        // showClose is false when setupView runs from the constructor, so the close icon starts
        // hidden; its click listener is still attached below.
        if (showClose) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(loadingView);
    }


    @Override
    public void cancel() {
        super.cancel();
    }

}
