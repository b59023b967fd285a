/*
 * Loads the signed-in agent's working schedule, lets the user set its time zone and one time span
 * per weekday, and sends the whole schedule back. The reply is stored in the schedule field, with
 * an empty schedule used if the fetch fails. Every edit changes that field in place, and
 * showSchedule redraws the page from it. Opening the time-zone picker and saving both wait until
 * the field is set. A successful save posts WorkScheduleUpdateEvent and closes the page, while a
 * failure keeps it open with a toast.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.TimeSelectAdapter;
import com.ctrip.implus.kit.events.WorkScheduleUpdateEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.model.WorkTimeConverter;
import com.ctrip.implus.kit.model.WorkTimeModel;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.dialog.TimeZoneSelectDialog;
import com.ctrip.implus.kit.view.widget.dialog.WorkTimeSelectDialog;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.TimeZoneListInfo;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

import app.account.ImUserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Edits the agent's work schedule: the time zone (picked in TimeZoneSelectDialog) and each
 * weekday's working time (picked in WorkTimeSelectDialog). Saving sends the whole schedule and
 * posts WorkScheduleUpdateEvent.
 */
public class WorkTimeSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Null until the fetch reply arrives; onClick checks it, so a tap on Save or on the time-zone
     * row before then does nothing.
     */
    private WorkingScheduleInfo schedule;
    /**
     * The last time-zone list fetched, in the same order as the picker's names, so a picked name's
     * index finds its zone.
     */
    private final List<TimeZoneListInfo> timeZones = new ArrayList<>();
    private TextView tvTimeZone;
    private LinearLayout llWeekDays;

    public static WorkTimeSettingFragment newInstance() {
        return new WorkTimeSettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.implus_fragment_work_time_setting, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_working_time_setting), true);
        LinearLayout menu = $(getView(), R.id.ll_menu_content);
        menu.setVisibility(View.VISIBLE);
        // The Save item is inflated into the toolbar's menu container; onClick recognises it by
        // the id tv_menu_right, which comes from that layout.
        TextView tvSave = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.implus_menu_right_text, menu, false);
        tvSave.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save));
        tvSave.setOnClickListener(this);
        menu.addView(tvSave);
        tvTimeZone = $(getView(), R.id.tv_time_zone);
        $(getView(), R.id.rl_time_zone).setOnClickListener(this);
        llWeekDays = $(getView(), R.id.ll_week_days);
        String uid = ImUserSession.getInstance().getUserAccount();
        IMPlusClient.getService(AgentApi.class).getWorkingSchedule(uid, (code, info, message) -> ThreadUtils.runOnUiThread(() -> {
            if (code == ResultCallBack.StatusCode.SUCCESS && info != null) {
                schedule = WorkingScheduleInfo.copy(info);
            } else {
                // A failed or empty reply falls back to a blank schedule, so the page still
                // becomes editable instead of staying unset.
                schedule = new WorkingScheduleInfo();
            }
            // The uid is set in both branches, so even a blank schedule is saved for this agent.
            schedule.setVenAgentUid(uid);
            showSchedule();
        }));
    }

    private void showSchedule() {
        // An empty or null time zone shows the localized "not set" text.
        tvTimeZone.setText(TextUtils.isEmpty(schedule.getTimeZone())
                ? I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_set) : schedule.getTimeZone());
        // The rows are rebuilt from scratch on every redraw, so an edit never leaves stale rows
        // behind.
        llWeekDays.removeAllViews();
        // The index into this list is used both for WEEK_NAME and for setDayTimes, where 0 is
        // Monday.
        List<List<String>> week = WorkTimeConverter.weekTimes(schedule);
        for (int i = 0; i < week.size(); i++) {
            // Copied into a final local, so each row's click lambda keeps its own day.
            final int day = i;
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.implus_item_work_day, llWeekDays, false);
            List<String> times = week.get(i);
            // Several spans are joined with ", "; a null or empty list shows "not set".
            row.setText(WorkTimeModel.WEEK_NAME.get(i) + "  " + (times == null || times.isEmpty()
                    ? I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_set) : TextUtils.join(", ", times)));
            row.setOnClickListener(v -> selectDayTime(day));
            llWeekDays.addView(row);
        }
    }

    private void selectDayTime(int day) {
        WorkTimeSelectDialog dialog = new WorkTimeSelectDialog(getActivity());
        // Recomputed from the current schedule, so the dialog starts from the latest edit.
        List<String> times = WorkTimeConverter.weekTimes(schedule).get(day);
        // Only the first span is preloaded, and only if it contains '-'; for example,
        // "09:00-18:00" presets 09:00 and 18:00. A span without '-' leaves the dialog's own
        // defaults.
        if (times != null && !times.isEmpty() && times.get(0).contains("-")) {
            String[] span = times.get(0).split("-");
            dialog.setWorkTimeSelect(span[0]);
            dialog.setOffWorkTimeSelect(span[1]);
        }
        dialog.setTimeSelectListener((workTime, offWorkTime) -> {
            // The day's list is replaced by a single span, so any other spans that day had are
            // dropped.
            setDayTimes(day, Collections.singletonList(workTime + "-" + offWorkTime));
            showSchedule();
        });
        dialog.show();
    }

    private void setDayTimes(int day, List<String> times) {
        // Days 0 to 5 map to Monday through Saturday; every other value, not only 6, sets Sunday.
        switch (day) {
            case 0: schedule.setMon(times); break;
            case 1: schedule.setTue(times); break;
            case 2: schedule.setWed(times); break;
            case 3: schedule.setThu(times); break;
            case 4: schedule.setFri(times); break;
            case 5: schedule.setSat(times); break;
            default: schedule.setSun(times); break;
        }
    }

    private void selectTimeZone() {
        IMPlusClient.getService(AgentApi.class).getTimeZoneList((code, result, message) -> ThreadUtils.runOnUiThread(() -> {
            // The call also gives up when the activity is gone, since the dialog is built on it.
            if (code != ResultCallBack.StatusCode.SUCCESS || result == null || result.isEmpty() || getActivity() == null) {
                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_load_failed));
                return;
            }
            timeZones.clear();
            timeZones.addAll(result);
            List<String> names = new ArrayList<>();
            // Starts at 0, so when no zone matches the schedule the first entry is preselected; if
            // several match, the loop keeps the last one.
            int selected = 0;
            for (int i = 0; i < timeZones.size(); i++) {
                names.add(timeZones.get(i).getTimeZoneName());
                if (TextUtils.equals(timeZones.get(i).getTimeZone(), schedule.getTimeZone())) {
                    selected = i;
                }
            }
            TimeZoneSelectDialog dialog = new TimeZoneSelectDialog(getActivity());
            dialog.setAdapterSelectMode(TimeSelectAdapter.SelectMode.SINGLE);
            dialog.updateDataSource(names);
            dialog.setSelectedIndex(selected);
            dialog.setSelectChangedListener(items -> {
                if (items != null && !items.isEmpty()) {
                    // The picked name is mapped back by indexOf, which finds the first entry with
                    // that name, so two zones sharing a name resolve to the first.
                    schedule.setTimeZone(timeZones.get(names.indexOf(items.get(0))).getTimeZone());
                    showSchedule();
                }
            });
            dialog.show();
        }));
    }

    private void save() {
        // The whole edited schedule is sent, including days that were never touched.
        IMPlusClient.getService(AgentApi.class).setWorkingSchedule(schedule, (code, result, message) -> ThreadUtils.runOnUiThread(() -> {
            if (code == ResultCallBack.StatusCode.SUCCESS) {
                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_save_success));
                EventBusHelper.post(new WorkScheduleUpdateEvent());
                // Only a successful save closes the page; on failure the edits stay in place for
                // another try.
                dismissSelf();
            } else {
                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Both actions are ignored until the schedule has loaded.
        if (v.getId() == R.id.tv_menu_right) {
            if (schedule != null) {
                save();
            }
        } else if (v.getId() == R.id.rl_time_zone) {
            if (schedule != null) {
                selectTimeZone();
            }
        }
    }
}
