/*
 * Centered dialog confirming a submitted feedback, 280dp wide and as tall as its content, with its
 * single button forwarding the click to the listener from setConfirmListener.
 */
package ctrip.business.feedback.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import ctrip.common.R;
import ctrip.foundation.util.DeviceUtil;

/**
 *
 * 意见反馈-提交成功对话框
 *
 */
public class FeedbackSuccessDialog extends Dialog {
    private View.OnClickListener confirmListener;

    public FeedbackSuccessDialog(@NonNull Context context) {
        super(context);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as Android rejects window feature requests after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_feedback_submit_success_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DeviceUtil.getPixelFromDip(280.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setDimAmount(0.7f);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        //我知道了
        findViewById(R.id.feedback_submit_success_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself; with no listener set, the button has no
                // effect.
                if(confirmListener != null){
                    confirmListener.onClick(v);
                }
            }
        });
    }


}
