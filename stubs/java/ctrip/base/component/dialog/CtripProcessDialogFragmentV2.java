// Stand-in for the travel platform's base UI library: the progress dialog, a spinner with the
// model's text and, when the model allows it, a close button.
package ctrip.base.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 {
    private CtripSingleDialogFragmentCallBack singleDialogFragmentCallBack;

    public void setSingleDialogFragmentCallBack(CtripSingleDialogFragmentCallBack callBack) {
        this.singleDialogFragmentCallBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = dp(context, 16);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        if (model != null && !TextUtils.isEmpty(model.getDialogContext())) {
            TextView text = new TextView(context);
            text.setText(model.getDialogContext());
            root.addView(text);
        }
        if (model != null && model.isBussinessCancleable()) {
            TextView close = new TextView(context);
            close.setText("Close");
            close.setPadding(pad, pad / 2, pad, 0);
            close.setOnClickListener(v -> {
                dismissSelf();
                if (singleDialogFragmentCallBack != null) {
                    singleDialogFragmentCallBack.onSingleBtnClick(model.getTag());
                }
            });
            root.addView(close);
        }
        return root;
    }
}
