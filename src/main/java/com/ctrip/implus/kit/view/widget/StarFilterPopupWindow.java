/*
 * A full-width popup that filters conversations by status (0 or 1) and a color tag (0 to 5),
 * dimming the host activity while it exists. The constructor inflates the layout and sets up the
 * window. It then loads the last saved choices from SharedPreferences into both the working and
 * the old values, and wires the status buttons, tag radio group and bottom buttons. Each selection
 * updates convStatus or convTag and refreshes the reset button's look. Confirm reports, saves and
 * logs the choice only when it differs from what was loaded, then dismisses. Dismissal restores
 * the activity's alpha and notifies the listener.
 */
package com.ctrip.implus.kit.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.utils.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarFilterPopupWindow extends PopupWindow {

    /**
     * Cast to Activity for dimming, so the popup must be built with an Activity context.
     */
    private Context context;
    public static final String CONV_STATUS_CHOICE = "conv_status_choice";  //上次用户选择过滤的会话状态（用户下次进入再次打开弹窗时会显示该状态）
    public static final String CONV_TAG_CHOICE = "conv_tag_choice";        //上次用户选择过滤的颜色标签（用户下次进入再次打开弹窗时会显示该颜色标签）
    private int convStatus;   //记录当前选择过滤的状态
    private int convTag;      //记录当前颜色标签
    /**
     * Values loaded when the popup was built; confirm compares against them to skip unchanged
     * choices.
     */
    private int convStatusOld;
    private int convTagOld;
    /**
     * The list index equals the tag value: 0 is the reset button, and 1 to 5 run from orange to
     * pink. A stored tag outside 0 to 5 would fail the lookup in setupConvTags.
     */
    private final List<Integer> convTagList = Arrays.asList(R.id.radio_btn_reset, R.id.radio_btn_orange,
            R.id.radio_btn_green, R.id.radio_btn_blue, R.id.radio_btn_purple, R.id.radio_btn_pink);
    private OnOptionsItemClickedListener listener;

    public StarFilterPopupWindow(Context context, OnOptionsItemClickedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initialize();
    }

    /**
     * Sets the window alpha and FLAG_DIM_BEHIND. It is called with 0.4 to dim and with 1 to
     * restore.
     */
    private void backgroundAlpha(Activity activity, float value) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = value;
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Resets both stored choices to 0, the defaults read back when the popup is next built. A null
     * context does nothing.
     */
    public static void clearChoiceSP(Context context) {
        if (context != null) {
            SharedPreferencesUtils.put(context, CONV_STATUS_CHOICE, 0);
            SharedPreferencesUtils.put(context, CONV_TAG_CHOICE, 0);
        }
    }

    private void initWindow() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dimming starts at construction, before the popup is shown.
        backgroundAlpha((Activity) context, 0.4f);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) context, 1f);
                // The listener may be null; the activity is restored either way.
                if (listener != null) listener.onViewDismiss();
            }
        });
    }

    private void initialize() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.implus_popup_star_filter, null);
        initWindow();
        setupFilterView(layout);
        setContentView(layout);

    }

    /**
     * Highlights the button that matches convStatus and greys the other one. Values other than 0
     * and 1 leave both as they are.
     */
    private void refreshConvStatusButton(View view) {
        TextView inProgress = view.findViewById(R.id.btn_in_progress);
        TextView finished = view.findViewById(R.id.btn_finished);

        if (convStatus == 0) {
            inProgress.setTextColor(Color.parseColor("#0086f6"));
            inProgress.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_selected));
            finished.setTextColor(Color.parseColor("#333333"));
            finished.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_unselected));
        } else if (convStatus == 1) {
            finished.setTextColor(Color.parseColor("#0086f6"));
            finished.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_selected));
            inProgress.setTextColor(Color.parseColor("#333333"));
            inProgress.setBackgroundTintList(ContextCompat.getColorStateList(context,R.color.implus_bg_unselected));
        }
    }

    private void refreshResetButton(TextView btnReset) {
        // Reset looks disabled only when both choices are at their defaults, status 0 and tag 0;
        // any other choice enables it.
        if (convStatus == 0 && convTag == 0) {
            btnReset.setTextColor(Color.parseColor("#999999"));
            btnReset.setBackgroundResource(R.drawable.implus_bg_filter_btn);
            btnReset.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_disabled));
        } else {
            btnReset.setTextColor(Color.parseColor("#0086f6"));
            btnReset.setBackgroundResource(R.drawable.implus_bg_filter_btn_enabled);
            btnReset.setBackgroundTintList(null);
        }
    }

    private void setupBottomButtons(LinearLayout view) {
        final TextView btnReset = view.findViewById(R.id.btn_reset);
        btnReset.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_reset));
        refreshResetButton(btnReset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the defaults there is nothing to reset. Checking the reset radio fires the
                // group listener, which sets convTag to 0 and refreshes. The lines below then
                // restore status 0 and refresh again.
                if (convStatus == 0 && convTag == 0) return;
                ((RadioButton) view.findViewById(R.id.radio_btn_reset)).setChecked(true);
                convTag = 0;
                TextView inProgress = view.findViewById(R.id.btn_in_progress);
                TextView finished = view.findViewById(R.id.btn_finished);
                inProgress.setTextColor(Color.parseColor("#0086f6"));
                inProgress.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_selected));
                finished.setTextColor(Color.parseColor("#333333"));
                finished.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_unselected));
                convStatus = 0;
                refreshResetButton(btnReset);
            }
        });
        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_ok));
        btnConfirm.setOnClickListener(new View.OnClickListener() {  //点击确定按钮，如果用户选择和以前选择的一样就不要回调刷新了
            @Override
            public void onClick(View v) {
                // The listener call, saved preferences and trace report all happen only on a
                // change. dismiss runs either way, which also triggers onViewDismiss.
                if (convStatus != convStatusOld || convTag != convTagOld) {
                    if (listener != null) listener.onOptionItemsSelected(convStatus, convTag);
                    SharedPreferencesUtils.put(context, CONV_STATUS_CHOICE, convStatus);
                    SharedPreferencesUtils.put(context, CONV_TAG_CHOICE, convTag);
                    Map<String, String> params = new HashMap<>();
                    // The tag is logged under the key starType, not convTag.
                    params.put("convStatus", String.valueOf(convStatus));
                    params.put("starType", String.valueOf(convTag));
                    ImTraceLogger.reportFilterDone(params);
                }
                dismiss();
            }
        });
    }

    private void setupConvStatusButtons(final LinearLayout view) {
        final TextView btnReset = view.findViewById(R.id.btn_reset);
        refreshConvStatusButton(view);
        final TextView btnInProgress = view.findViewById(R.id.btn_in_progress);
        final TextView btnFinished = view.findViewById(R.id.btn_finished);
        btnInProgress.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_conv_opening));
        btnInProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the status that is already selected does nothing, and the same holds
                // for the finished button below.
                if (convStatus == 0) return;
                btnInProgress.setTextColor(Color.parseColor("#0086f6"));
                btnInProgress.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_selected));
                btnFinished.setTextColor(Color.parseColor("#333333"));
                btnFinished.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_unselected));
                convStatus = 0;
                refreshResetButton(btnReset);
            }
        });
        btnFinished.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_conv_closed));
        btnFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (convStatus == 1) return;
                btnFinished.setTextColor(Color.parseColor("#0086f6"));
                btnFinished.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_selected));
                btnInProgress.setTextColor(Color.parseColor("#333333"));
                btnInProgress.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.implus_bg_unselected));
                convStatus = 1;
                refreshResetButton(btnReset);
            }
        });
    }

    private void setupConvTags(final LinearLayout view) {
        final TextView btnReset = view.findViewById(R.id.btn_reset);
        ((RadioButton) view.findViewById(convTagList.get(convTag))).setChecked(true);
        RadioGroup radioGroup = view.findViewById(R.id.color_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {    //各颜色标签选项
                // Maps each radio id to its tag value in the same order as convTagList. An unknown
                // id leaves convTag unchanged.
                if (id == R.id.radio_btn_reset) {
                    convTag = 0;
                } else if (id == R.id.radio_btn_orange) {
                    convTag = 1;
                } else if (id == R.id.radio_btn_green) {
                    convTag = 2;
                } else if (id == R.id.radio_btn_blue) {
                    convTag = 3;
                } else if (id == R.id.radio_btn_purple) {
                    convTag = 4;
                } else if (id == R.id.radio_btn_pink) {
                    convTag = 5;
                }
                refreshResetButton(btnReset);
            }
        });
    }

    private void setupFilterView(final LinearLayout layout) {
        // The working and old values both start at the stored choice, default 0, so confirming
        // without any change reports nothing.
        convStatus = convStatusOld = SharedPreferencesUtils.get(context, CONV_STATUS_CHOICE, 0);
        convTag = convTagOld = SharedPreferencesUtils.get(context, CONV_TAG_CHOICE, 0);
        ((TextView) layout.findViewById(R.id.title)).setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_conv_status));
        ((TextView) layout.findViewById(R.id.title2)).setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_star_mark));
        // The setup methods read convStatus and convTag, so those values must be loaded before
        // these calls.
        setupConvStatusButtons(layout);
        setupConvTags(layout);
        setupBottomButtons(layout);
    }

    /**
     * onOptionItemsSelected receives status 0 or 1 and tag 0 to 5, and only on a confirm that
     * changed something. onViewDismiss runs on every dismissal.
     */
    public interface OnOptionsItemClickedListener {

        //星标选择回调
        void onOptionItemsSelected(int status, int tag);

        //弹窗关闭回调
        void onViewDismiss();
    }
}
