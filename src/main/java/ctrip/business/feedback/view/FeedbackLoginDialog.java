/*
 * Dialog asking the user to log in, with a close button and a go-to-login button whose actions are
 * delegated to listeners the caller sets. onCreate pins the window to the bottom at full width and
 * 40% of the window height, dims what is behind and gives it a transparent background so the
 * layout draws its own shape.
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
 * 意见反馈-登录对话框
 *
 */
public class FeedbackLoginDialog extends Dialog {
    private View.OnClickListener closeListener;
    private View.OnClickListener goLoginListener;
    public FeedbackLoginDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The listener is read at click time, so it can be set before or after show().
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setGoLoginListener(View.OnClickListener goLoginListener) {
        this.goLoginListener = goLoginListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as Android rejects window feature requests after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_feedback_login_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM; //此处可以设置dialog显示的位置
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Multiplies before dividing to keep integer precision. Example: a 2000px window gives
            // 2000 * 4 / 10 = 800px.
            lp.height = DeviceUtil.getWindowHeight() * 4/ 10;
            window.setAttributes(lp);
            window.setDimAmount(0.7f);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        //关闭登录
        findViewById(R.id.feedback_close_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing and the dialog stays open; dismissing is
                // left to the listener.
                if(closeListener != null){
                    closeListener.onClick(v);
                }
            }
        });
        //去登录
        findViewById(R.id.feedback_go_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goLoginListener != null){
                    goLoginListener.onClick(v);
                }
            }
        });
    }


}
