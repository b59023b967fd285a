/*
 * Shows a bottom-sheet dialog with one radio choice per CollectDemandModel and hands the chosen
 * model to a callback. show passes only a live Activity to showDialog, which builds the sheet,
 * enables sending after the first choice and tracks the open sheet in a static weak reference so a
 * second sheet is not stacked on it. Sending finds the checked button and logs a trace event. It
 * then either sends at once or, for a model marked as asked, first opens a confirmation dialog
 * whose confirm closes both dialogs and sends. The choice, send and confirm steps are each logged
 * with the question id and the session account.
 */
package com.ctrip.implus.kit.view.widget.morepanel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.network.model.CollectDemandModel;

import app.account.ImUserSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class CollectDemandPanel {

    /**
     * Points at the open sheet and is cleared by its dismiss listener. The weak reference lets a
     * dropped dialog be collected.
     */
    private static WeakReference<Dialog> hasShowedDialog;

    private static void confirmSendCollectDemand(final Context context, final Dialog animDialog,
                                                final CollectDemandModel model, final CollectDemandSendCallback callback) {

        // An already asked model needs explicit confirmation, and the sheet stays open behind the
        // confirm dialog until confirm closes it. Otherwise the sheet closes first and the model
        // is sent.
        if (model.isAsked()) {
            showConfirmDialog(context, animDialog, model, callback);
        } else {
            animDialog.dismiss();
            realSendCollectDemand(context, model, callback);
        }

    }
    /**
     * Child i of the group is built from demands.get(i), an order that sendCollectDemand relies on
     * to map the checked button back to its model. A null list adds nothing.
     */
    private static void fillDemandItem(ViewGroup rootLayout, List<CollectDemandModel> demands) {
        if (demands != null) {
            Context context = rootLayout.getContext();
            int hPad = DensityUtils.dp2px(context, 20);
            int vPad = DensityUtils.dp2px(context, 16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (CollectDemandModel model : demands) {
                RadioButton rb = new RadioButton(context);
                rb.setPadding(hPad, vPad, hPad, vPad);
                rb.setCompoundDrawablePadding(vPad);
                rb.setGravity(Gravity.CENTER_VERTICAL);
                rb.setText(model.getContent());
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.implus_collect_demand, 0, 0, 0);
                // The default radio button is removed, and the left compound drawable, padded from
                // the text, stands in for it.
                rb.setButtonDrawable(null);
                rb.setOnCheckedChangeListener(new CollectDemandItemListener(model));
                rootLayout.addView(rb, params);
            }
        }
    }

    private static void logConfirmAction(boolean cancel, CollectDemandModel model) {
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("questionid", model.getQuestionId());
        // Cancel reports No and confirm reports Yes, both before the confirm dialog is dismissed.
        attrs.put("checkresute", cancel ? "No" : "Yes");
        attrs.put("verdoragent", ImUserSession.getInstance().getUserAccount());
        ImTraceSender.getInstance().logTrace("171369", attrs);
    }

    private static void realSendCollectDemand(Context context, CollectDemandModel model, CollectDemandSendCallback callback) {
        // With no callback, the choice is dropped after the dialogs close.
        if (callback != null) {
            callback.sendCollectDemand(model);
        }
    }

    private static void sendCollectDemand(Dialog animDialog, RadioGroup rg, List<CollectDemandModel> demandList, CollectDemandSendCallback callback) {
        int count = rg.getChildCount();
        // Children and models must line up one to one. If the counts differ, the index match
        // cannot hold and nothing is sent.
        if (count != demandList.size()) {
            return;
        }
        CollectDemandModel selectedModel = null;
        for (int i = 0; i < count; i++) {
            View child = rg.getChildAt(i);
            // The first checked radio button wins. For models A, B and C with B checked, i = 1
            // yields B.
            if (child instanceof RadioButton && ((RadioButton)child).isChecked()) {
                selectedModel = demandList.get(i);
                break;
            }
        }
        // When nothing is checked, nothing is logged or sent.
        if (selectedModel == null) {
            return;
        }
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("questionid", selectedModel.getQuestionId());
        attrs.put("verdoragent", ImUserSession.getInstance().getUserAccount());
        ImTraceSender.getInstance().logTrace("171367", attrs);
        // The group's context is the Activity that built the sheet, and the confirm dialog is
        // created on it.
        confirmSendCollectDemand(rg.getContext(), animDialog, selectedModel, callback);
    }

    public static void show(Context context, List<CollectDemandModel> demandList, CollectDemandSendCallback callback) {
        // Contexts that are not an Activity are ignored, as is an Activity that is finishing or
        // destroyed, so no dialog opens on a closing screen.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showDialog(activity, demandList, callback);
            }
        }
    }

    private static void showConfirmDialog(final Context context, final Dialog animDialog, final CollectDemandModel model, final CollectDemandSendCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.MultiContentDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.implus_layout_confirm_collect_demand, null);
        dialog.setContentView(view);
        // Outside touches do not close the confirm dialog. Cancel closes only this dialog and
        // leaves the sheet open for another choice.
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logConfirmAction(true, model);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logConfirmAction(false, model);
                dialog.dismiss();
                if (animDialog != null) {
                    animDialog.dismiss();
                }
                realSendCollectDemand(context, model, callback);
            }
        });
        dialog.show();
    }

    private static void showDialog(final Activity activity, final List<CollectDemandModel> demandList, final CollectDemandSendCallback callback) {
        // While an earlier sheet is still referenced, a new call does nothing.
        if (hasShowedDialog != null && hasShowedDialog.get() != null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.BottomContentDialog);
        hasShowedDialog = new WeakReference<>(dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.implus_layout_collect_demand, null);
        final RadioGroup demandGroup = (RadioGroup)view.findViewById(R.id.rg_collect_demand);
        final TextView sendTextView = (TextView)view.findViewById(R.id.tv_send);
        demandGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sendTextView.setEnabled(true);
                // The listener removes itself, so only the first check enables the send view.
                demandGroup.setOnCheckedChangeListener(null);
            }
        });
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCollectDemand(dialog, demandGroup, demandList, callback);
            }
        });
        fillDemandItem(demandGroup, demandList);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference on any dismissal, whether by close, send or otherwise,
                // lets the next show open a new sheet.
                hasShowedDialog = null;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Zero decor padding and a match-parent width make the sheet span the screen edge to edge,
        // pinned to the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    public interface CollectDemandSendCallback {

        void sendCollectDemand(CollectDemandModel model);
    }

    /**
     * Logs the same event as a send each time its button becomes checked. Unchecking logs nothing.
     */
    private static class CollectDemandItemListener implements CompoundButton.OnCheckedChangeListener {

        protected CollectDemandModel model;

        public CollectDemandItemListener(CollectDemandModel model) {
            this.model = model;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                HashMap<String, String> attrs = new HashMap<>();
                attrs.put("questionid", model.getQuestionId());
                attrs.put("verdoragent", ImUserSession.getInstance().getUserAccount());
                ImTraceSender.getInstance().logTrace("171367", attrs);
            }
        }
    }
}
