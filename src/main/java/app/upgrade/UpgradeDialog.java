/*
 * Upgrade prompt dialog whose settings come from its Builder. onCreate inflates the layout, binds
 * the views, fills in the version and content text and hides the cancel button for a forced
 * upgrade. The cancel and confirm buttons only forward clicks to listeners set through the chained
 * setters. Those listeners are read when a click happens, so they can be attached after build and
 * before the user taps.
 */
package app.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.common.Colors;
import ctrip.common.Drawables;
import ctrip.common.Layouts;
import ctrip.common.ViewIds;

/**
 * 升级弹框
 */
public class UpgradeDialog extends Dialog {

    private ImageView picView;
    private ImageView cancelButton;
    private TextView versionView;
    private TextView tipView;
    private TextView contentView;

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    private String title;

    private String content;

    private String versionName;

    private boolean forceUpgrade;

    private String subTitle;

    private String extraText;

    private String tipText;

    /**
     * Copies the builder's values once, so later builder changes don't reach an existing dialog.
     */
    public UpgradeDialog(Builder builder, @NonNull Context context) {
        super(context);
        title = builder.title;
        content = builder.content;
        versionName = builder.versionName;
        forceUpgrade = builder.forceUpgrade;
        subTitle = builder.subTitle;
        extraText = builder.extraText;
        tipText = builder.tipText;

        // The back key and touches outside don't close the dialog, so the buttons are the only way
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns this for chaining. The listener replaces any earlier one and may be null, which
     * makes the button do nothing.
     */
    public UpgradeDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public UpgradeDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.common_upgrade_dialog_layout_v2);

        Window dialogWindow = getWindow();
        // A transparent window background lets the layout's own shape show, and the screen behind
        // is dimmed to 0.7.
        dialogWindow.setBackgroundDrawableResource(Colors.transparent);
        dialogWindow.setDimAmount(0.7f);

        picView = findViewById(ViewIds.upgrade_pic);
        cancelButton = findViewById(ViewIds.upgrade_cancel);
        versionView = findViewById(ViewIds.version_tv);
        tipView = findViewById(ViewIds.upgrade_tip);
        contentView = findViewById(ViewIds.content_text);
        versionView.setText(versionName);
        // 沒有拿到文案時，展示默認文案
        if(TextUtils.isEmpty(tipText)){
            tipText = "wifi环境下更新不到30秒哦~";
        }
        contentView.setText(content);
        tipView.setText(tipText);
        tipView.setVisibility(View.GONE);
        // With a forced upgrade the cancel button is hidden, leaving confirm as the only control.
        if(forceUpgrade){
            cancelButton.setVisibility(View.GONE);
        }else{
            cancelButton.setVisibility(View.VISIBLE);
        }

        picView.setImageResource(Drawables.common_upgrade_pic);
        // The wrapper checks for null at click time, so a listener set after onCreate still takes
        // effect.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        TextView confirmButton = findViewById(ViewIds.upgrade_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        });
    }

    /**
     * Collects the dialog settings. forceUpgrade defaults to false, and fields without a setter
     * stay null.
     */
    public static class Builder {
        private String title;
        private String content;
        private String versionName;
        private boolean forceUpgrade = false;

        private String subTitle;
        private String extraText;

        private String tipText;

        /**
         * Each call creates a new dialog from the builder's current values.
         */
        public UpgradeDialog build(@NonNull Context context) {
            return new UpgradeDialog(Builder.this, context);
        }

        public Builder setForceUpgrade(boolean forceUpgrade) {
            this.forceUpgrade = forceUpgrade;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }
}
