/*
 * Shows a small popup of four agent states (idle, busy, leave, off work) below a given view and
 * reports the tapped state to an AgentStateListener. The constructor inflates the layout, wires
 * each row to onClick, then sizes the window. show or showAtRight lowers the hosting Activity
 * window's alpha to 0.8 before displaying it, and the dismiss listener restores 1.0 and reports
 * onViewDismiss. The Context is cast to Activity on both sides, so it must be one.
 */
package com.ctrip.implus.kit.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import callback.AgentStateListener;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.sdkenum.AgentState;

public class AgentStatePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    //空闲
    private RelativeLayout rlIdle;
    // 忙碌
    private RelativeLayout rlBusy;
    //离开
    private RelativeLayout rlLeave;
    //下班
    private RelativeLayout rlOffWork;
    /**
     * May be null; each callback checks it before use.
     */
    private AgentStateListener listener;

    /**
     * context must be an Activity, because the window behind is dimmed through a cast to Activity
     * on show and again on dismiss.
     */
    public AgentStatePopupWindow(Context context, AgentStateListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initalize();
    }

    private void initWindow() {
        // Fixed 90 x 140 dp size, converted to pixels for the current screen density.
        setWidth(DensityUtils.dp2px(context, 90f));
        setHeight(DensityUtils.dp2px(context, 140f));
        setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        update();
        // Fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The dim is applied on each show call. The dismiss listener sets it
        // back to 1.0.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) context, 1.0f);
                if (listener != null)
                    listener.onViewDismiss();
            }
        });
    }

    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.implus_popup_agent_state, null);
        rlIdle = FindViewUtils.findView(view, R.id.rl_idle);
        rlIdle.setOnClickListener(this);
        rlBusy = FindViewUtils.findView(view, R.id.rl_busy);
        rlBusy.setOnClickListener(this);
        rlLeave = FindViewUtils.findView(view, R.id.rl_leave);
        rlLeave.setOnClickListener(this);
        rlOffWork = FindViewUtils.findView(view, R.id.rl_off_work);
        rlOffWork.setOnClickListener(this);
        setContentView(view);
        initWindow();
    }

    /**
     * Dismissing also runs the dismiss listener, so one tap restores the Activity alpha and
     * delivers both onViewDismiss and onAgentStateSelected.
     */
    private void preformClick(AgentState state) {
        dismiss();
        if (listener != null) {
            listener.onAgentStateSelected(state);
        }
    }

    /**
     * Sets the Activity window's own alpha, so the whole screen behind the popup fades to bgAlpha:
     * 0.8 on show and 1.0 on dismiss. FLAG_DIM_BEHIND is added on every call.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the four rows is ignored.
        int id = v.getId();
        if (id == R.id.rl_idle) {
            preformClick(AgentState.IDLE);
        } else if (id == R.id.rl_busy) {
            preformClick(AgentState.BUSY);
        } else if (id == R.id.rl_leave) {
            preformClick(AgentState.LEAVE);
        } else if (id == R.id.rl_off_work) {
            preformClick(AgentState.OFF_WORK);
        }
    }

    public void show(View parent, int[] location) {
        // Null arguments return before the alpha change, so nothing fades without a popup whose
        // dismissal would restore it.
        if (parent == null || location == null) {
            return;
        }
        // Only location[1] is read, as the parent's top y. Adding the parent's height puts the
        // popup's top at the parent's bottom edge, e.g. 200 + 48 = 248, with x fixed at the left
        // edge.
        int y = location[1] + parent.getHeight();
        backgroundAlpha((Activity) context, 0.8f);
        showAtLocation(parent, Gravity.START | Gravity.TOP, 0, y);
    }

    public void showAtRight(View parent, int[] location, int offsetX) {
        if (parent == null || location == null) {
            return;
        }
        int y = location[1] + parent.getHeight();
        backgroundAlpha((Activity) context, 0.8f);
        // With END gravity, offsetX is measured from the right edge of the window, so the popup
        // sits offsetX pixels in from the right.
        showAtLocation(parent, Gravity.END | Gravity.TOP, offsetX, y);
    }
}
