// Stand-in for the travel platform's base UI library: the dialog fragment behind
// CtripDialogManager. Text dialogs show the model's text and buttons; a CUSTOMER dialog shows
// the view its host supplies. Clicks go to the callback container, else to the target fragment,
// else to the activity.
package ctrip.base.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class CtripBaseDialogFragmentV2 extends DialogFragment {
    protected CtripDialogExchangeModel model;
    protected CtripDialogCallBackContainer callBackContainer;
    protected Fragment targetHost;

    void bind(CtripDialogExchangeModel model, CtripDialogCallBackContainer container, Fragment target) {
        this.model = model;
        this.callBackContainer = container;
        this.targetHost = target;
        setCancelable(model.isBackable());
    }

    public String getDialogTag() {
        return model == null ? null : model.getTag();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (model != null) {
            dialog.setCanceledOnTouchOutside(model.isSpaceable());
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (model == null) {
            return null;
        }
        if (model.getType() == CtripDialogType.CUSTOMER) {
            CtripCustomerFragmentCallBack host = host(CtripCustomerFragmentCallBack.class);
            View view = host == null ? null : host.getCustomerView(model.getTag());
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 20);
        root.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(model.getDialogTitle())) {
            TextView title = new TextView(context);
            title.setText(model.getDialogTitle());
            title.setGravity(model.getGravity());
            root.addView(title);
        }
        TextView text = new TextView(context);
        text.setText(model.getDialogContext());
        text.setGravity(model.getGravity());
        root.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        if (model.getType() == CtripDialogType.EXCUTE) {
            buttons.addView(button(context, TextUtils.isEmpty(model.getNegativeText()) ? "Cancel" : model.getNegativeText(), v -> onNegative()));
            buttons.addView(button(context, TextUtils.isEmpty(model.getPostiveText()) ? "OK" : model.getPostiveText(), v -> onPositive()));
        } else {
            buttons.addView(button(context, !TextUtils.isEmpty(model.getSingleText()) ? model.getSingleText()
                    : TextUtils.isEmpty(model.getPostiveText()) ? "OK" : model.getPostiveText(), v -> onSingle()));
        }
        root.addView(buttons);
        return root;
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private Button button(Context context, String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    @SuppressWarnings("unchecked")
    protected <T> T host(Class<T> type) {
        if (type.isInstance(targetHost)) {
            return (T) targetHost;
        }
        if (type.isInstance(getActivity())) {
            return (T) getActivity();
        }
        return null;
    }

    protected void onPositive() {
        dismissSelf();
        if (callBackContainer != null && callBackContainer.positiveClickCallBack != null) {
            callBackContainer.positiveClickCallBack.callBack();
            return;
        }
        CtripHandleDialogFragmentEvent host = host(CtripHandleDialogFragmentEvent.class);
        if (host != null) {
            host.onPositiveBtnClick(model.getTag());
        }
    }

    protected void onNegative() {
        dismissSelf();
        if (callBackContainer != null && callBackContainer.negativeClickCallBack != null) {
            callBackContainer.negativeClickCallBack.callBack();
            return;
        }
        CtripHandleDialogFragmentEvent host = host(CtripHandleDialogFragmentEvent.class);
        if (host != null) {
            host.onNegtiveBtnClick(model.getTag());
        }
    }

    protected void onSingle() {
        dismissSelf();
        if (callBackContainer != null && callBackContainer.singleClickCallBack != null) {
            callBackContainer.singleClickCallBack.callBack();
            return;
        }
        CtripSingleDialogFragmentCallBack host = host(CtripSingleDialogFragmentCallBack.class);
        if (host != null) {
            host.onSingleBtnClick(model.getTag());
        }
    }

    public void dismissSelf() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
