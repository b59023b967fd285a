/*
 * Shows a bottom dialog with an agent's profile and working schedule. getDialogView binds the text
 * and image views. The constructor sets the window animation. Callers then fill the content
 * through the update and set methods. Most of these hide a row when its value is empty, so the
 * dialog shows only the fields that have data.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.model.WorkTimeConverter;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;
import com.ctrip.implus.lib.utils.StringUtils;

public class WorkScheduleShowDialog extends BaseBottomDialog {
    private TextView agentNameView;
    private TextView workTimeShowView;
    private TextView workDateShowView;
    private TextView offDateShowView;
    private TextView tvBizType;
    private TextView workDateTipView;
    private TextView offDateTipView;
    private TextView tvAgentName, tvRemarkName, tvJob;
    private ImageView ivAvatar;

    public WorkScheduleShowDialog(@NonNull Context context) {
        super(context);
        // The animation style is set in the constructor, before the dialog is shown.
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    View getDialogView(Context context) {
        View rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.implus_dialog_work_schedule_show, null);
        agentNameView = FindViewUtils.findView(rootView, R.id.tv_agent_name);
        workTimeShowView = FindViewUtils.findView(rootView, R.id.tv_work_time_show);
        workDateShowView = FindViewUtils.findView(rootView, R.id.tv_work_date_show);
        offDateShowView = FindViewUtils.findView(rootView, R.id.tv_off_date_show);
        ivAvatar = FindViewUtils.findView(rootView, R.id.iv_avatar);
        tvAgentName = FindViewUtils.findView(rootView, R.id.tv_customer_name);
        tvRemarkName = FindViewUtils.findView(rootView, R.id.tv_remark_name);
        tvJob = FindViewUtils.findView(rootView, R.id.tv_job);
        tvBizType = FindViewUtils.findView(rootView, R.id.tv_biztype);
        return rootView;
    }

    public void setJobPosition(String job) {
        // Shown as "label : value"; a null or empty job hides the row.
        if (!TextUtils.isEmpty(job)) {
            tvJob.setVisibility(View.VISIBLE);
            tvJob.setText(String.format("%s : %s", I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_jobs), job));
        } else {
            tvJob.setVisibility(View.GONE);
        }
    }

    public void setBizType(String bizType) {
        // Same "label : value" format as the job line; an empty biz type hides the row.
        if(!TextUtils.isEmpty(bizType)){
            tvBizType.setVisibility(View.VISIBLE);
            tvBizType.setText(String.format("%s : %s", I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_service_type), bizType));
        }else {
            tvBizType.setVisibility(View.GONE);
        }
    }

    public void updateAgentInfo(Contact contact) {
        String showName;
        // An empty nickname falls back to StringUtils.encryptUID of the contact id. The chosen
        // name is used both for the name line and for the header with its working-time suffix.
        if (!TextUtils.isEmpty(contact.getNick())) {
            showName = contact.getNick();
        } else {
            showName = StringUtils.encryptUID(contact.getContactId());
        }
        tvAgentName.setText(showName);
        agentNameView.setText(showName + I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_working_time));

        // With no avatar URL, the image view keeps whatever image it already has.
        if (!TextUtils.isEmpty(contact.getAvatar())) {
            IMImageLoaderUtil.displayRoundImage(contact.getAvatar(), ivAvatar, R.drawable.implus_common_default_agent_avatar);
        }

        // The remark line is shown when a remark exists and hidden otherwise.
        if (!TextUtils.isEmpty(contact.getRemarkName())) {
            tvRemarkName.setVisibility(View.VISIBLE);
            // The label and the remark are joined by a full-width colon, not the " : " used on the
            // job and biz type lines.
            tvRemarkName.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_remark) + "：" + contact.getRemarkName());
        } else {
            tvRemarkName.setVisibility(View.GONE);
        }
    }

    public void updateAgentName(String agentName) {
        // Changes only the header; the separate name line set by updateAgentInfo stays as it was.
        agentNameView.setText(agentName + I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_working_time));
    }


    public void updateWorkSchedule(WorkingScheduleInfo info) {
        // info is used directly, so it must be non-null. Each of the three formatted strings
        // controls its own row: if it is empty, the row is hidden; otherwise it is shown with that
        // text.
        String workTime = WorkTimeConverter.formatWorkTime(info);
        String workDate = WorkTimeConverter.formatDates(info.getWorkdays());
        String offDate = WorkTimeConverter.formatDates(info.getOffdays());
        if (TextUtils.isEmpty(workTime)) {
            workTimeShowView.setVisibility(View.GONE);
        } else {
            workTimeShowView.setVisibility(View.VISIBLE);
            workTimeShowView.setText(workTime);
        }
        if (TextUtils.isEmpty(workDate)) {
            workDateShowView.setVisibility(View.GONE);
        } else {
            workDateShowView.setVisibility(View.VISIBLE);
            workDateShowView.setText(workDate);
        }
        if (TextUtils.isEmpty(offDate)) {
            offDateShowView.setVisibility(View.GONE);
        } else {
            offDateShowView.setVisibility(View.VISIBLE);
            offDateShowView.setText(offDate);
        }
    }
}
