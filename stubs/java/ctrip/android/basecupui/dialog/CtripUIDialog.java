// Stand-in for the travel platform's UI component library: CtripUIDialog, a dialog with a title,
// a text and two buttons side by side; a click closes it, then runs that button's listener.
package ctrip.android.basecupui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CtripUIDialog extends Dialog {
    private final CtripUIDialogConfig config;

    public CtripUIDialog(Context context, CtripUIDialogConfig config) {
        super(context);
        this.config = config;
        setCancelable(config.cancelAble);
        setCanceledOnTouchOutside(config.cancelAble);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(config.title)) {
            TextView title = new TextView(context);
            title.setText(config.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(config.text)) {
            TextView text = new TextView(context);
            text.setText(config.text);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(text);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (!TextUtils.isEmpty(config.minorBtn0Text)) {
            buttons.addView(button(context, config.minorBtn0Text, config.minorBtn0ClickListener));
        }
        buttons.addView(button(context, TextUtils.isEmpty(config.primaryBtnText) ? "OK" : config.primaryBtnText,
                config.primaryBtnClickListener));
        root.addView(buttons);
        setContentView(root);
    }

    private View button(Context context, String label, final IBaseDialogInterface.IbuttonOnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
        return button;
    }
}
