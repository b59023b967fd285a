/*
 * Modal dialog that wraps a VideoTaskCircleProgressView. createDialog builds the dialog and its
 * content view together. The setters forward to that view and do nothing when it is absent, as
 * happens when the dialog is made with the public constructor alone. show and dismiss swallow
 * exceptions, and back presses or outside touches cannot cancel the dialog.
 */
package ctrip.base.ui.videoplayer.widget.circleprogress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ctrip.android.ctvideoplayer.R;

public class VideoTaskCircleProgressDialog extends Dialog {
    private VideoTaskCircleProgressView mCircleProgressView;

    public VideoTaskCircleProgressDialog(@NonNull Context context) {
        super(context, R.style.CircleProgressDialogTheme);
    }

    /**
     * Use this factory rather than the constructor, so the progress view exists before any setter
     * is called; the content is sized to wrap.
     */
    public static VideoTaskCircleProgressDialog createDialog(Activity activity) {
        VideoTaskCircleProgressDialog dialog = new VideoTaskCircleProgressDialog(activity);
        dialog.mCircleProgressView = new VideoTaskCircleProgressView(activity);
        dialog.setContentView(dialog.mCircleProgressView , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window wraps its content and is centered; with both cancel flags off, the dialog
        // closes only when code calls dismiss.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    public void setOnCancelBtnClickListener(View.OnClickListener cancelBtnClickListener) {
        if (mCircleProgressView != null) {
            mCircleProgressView.setOnCancelBtnClickListener(cancelBtnClickListener);
        }
    }

    public void setProgress(int progress) {
        if (mCircleProgressView != null) {
            mCircleProgressView.setProgress(progress);
        }
    }

    public void setShowCancelBtn(boolean showCancelBtn) {
        if (mCircleProgressView != null) {
            mCircleProgressView.setShowCancelBtn(showCancelBtn);
        }
    }

    /**
     * An overload of Dialog's setTitle for String arguments: the text goes to the progress view's
     * label, not the window title.
     */
    public void setTitle(String title) {
        if (mCircleProgressView != null) {
            mCircleProgressView.setTitle(title);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
