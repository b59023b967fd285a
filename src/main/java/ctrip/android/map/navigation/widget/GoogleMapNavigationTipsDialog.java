/*
 * Shows a two-button confirmation dialog whose content comes from a layout inflated in onCreate,
 * with a white rounded background and both buttons routed through onClick. Each click dismisses
 * the dialog and then calls the matching callback method. Touching outside does nothing, while the
 * back key, still enabled by Dialog's default, closes it without calling either callback. Both
 * show and dismiss swallow exceptions, so failures never reach callers.
 */
package ctrip.android.map.navigation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ctrip.android.mapnavigation.R;
import ctrip.foundation.util.DeviceUtil;

public class GoogleMapNavigationTipsDialog extends Dialog implements View.OnClickListener {


    public interface DialogClickCallback {
        void onPositiveBtnClick();

        void onNegativeBtnClick();
    }

    /**
     * May be null, in which case a click only dismisses the dialog.
     */
    private final DialogClickCallback callback;
    /**
     * Assigned in onCreate, so they stay null until the dialog is first shown; onClick matches the
     * clicked view against them by identity.
     */
    private TextView negativeBtn;
    private TextView positiveBtn;

    public GoogleMapNavigationTipsDialog(Context context, DialogClickCallback callback) {
        // 使用包含样式的构造器
        super(context, R.style.GoogleMapNavigationTipsDialogStyle);
        this.callback = callback;
    }

    /**
     * White rounded rectangle; the 8 dip radius is converted to pixels before use.
     */
    private Drawable createBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DeviceUtil.getPixelFromDip(8f));
        return drawable;
    }

    public static void showDialog(Activity activity, DialogClickCallback callback) {
        GoogleMapNavigationTipsDialog dialog = new GoogleMapNavigationTipsDialog(activity, callback);
        dialog.show();
    }

    /**
     * Any exception from the dismissal is discarded, so onClick still goes on to invoke the
     * callback.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closing before the callback runs.
        if (v == positiveBtn) {
            this.dismiss();
            if (callback != null) {
                callback.onPositiveBtnClick();
            }
        } else if (v == negativeBtn) {
            this.dismiss();
            if (callback != null) {
                callback.onNegativeBtnClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_map_navigation_google_map_tips_dialog);
        // 圆角背景
        findViewById(R.id.rootView).setBackground(createBg());
        negativeBtn = findViewById(R.id.negative_btn);
        positiveBtn = findViewById(R.id.positive_btn);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        // 设置点击外部无效,须用户点击按钮
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }


}
