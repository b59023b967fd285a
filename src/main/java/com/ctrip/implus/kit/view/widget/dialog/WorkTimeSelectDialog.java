/*
 * Shows a bottom dialog with two wheels for picking a start time and an end time from the same
 * list of "HH:mm" strings. The base dialog gets its view from getDialogView, which wires the
 * cancel and confirm buttons and fills both wheels. The public setters that preselect items need
 * those wheels, so they must run after that view is built. On confirm, returnData parses both
 * picks and the optional bounds of the neighbouring sections and shows a toast for the first rule
 * that is broken; if none is broken, it hands both strings to the listener and closes.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DateUtil;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.wheelview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkTimeSelectDialog extends BaseBottomDialog implements View.OnClickListener {
    private Context context;
    /**
     * timeList is used only to turn a time string into a wheel index. It is built by the same
     * getList as the wheel data, so its indices line up with wheel positions.
     */
    public WorkTimeSelectDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        timeList = getList();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String workTime, String offWorkTime);
    }

    private OnTimeSelectListener timeSelectListener;
    private WheelView wheelViewWork, wheelViewOffWork;
    private List<String> timeList;
    //数据起始范围
    private String endTime, startTime;

    /**
     * Formats each date returned by DateUtil.getDateByInterval(new Date(), 30) as "HH:mm" and
     * appends "24:00" as the last item, a value the HH pattern never produces when formatting.
     */
    private List<String> getList() {
        List<String> list = new ArrayList<>();
        List<Date> dateByInterval = DateUtil.getDateByInterval(new Date(), 30);
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        for (Date date : dateByInterval) {
            String hour_min = dateFormat.format(date);
            list.add(hour_min);
        }
        list.add("24:00");
        return list;
    }

    private void initWheelView(View view) {
        wheelViewWork = FindViewUtils.findView(view, R.id.wheel_view_work);
        wheelViewWork.setData(getList());
        // Non-cyclic, so scrolling stops at "24:00" instead of wrapping back to the first entry.
        wheelViewWork.setCyclic(false);
        wheelViewOffWork = FindViewUtils.findView(view, R.id.wheel_view_off_work);
        wheelViewOffWork.setData(getList());
        wheelViewOffWork.setCyclic(false);
    }

    @Override
    View getDialogView(Context context) {
        // Inflated with the application context and no parent, and the title is hidden.
        // initWheelView must run here because the wheels do not exist before this view.
        View dialogView = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.implus_dialog_worktime_select, null);
        FindViewUtils.findView(dialogView, R.id.tv_cancel).setOnClickListener(this);
        FindViewUtils.findView(dialogView, R.id.tv_title).setVisibility(View.GONE);
        FindViewUtils.findView(dialogView, R.id.tv_confirm).setOnClickListener(this);
        initWheelView(dialogView);
        return dialogView;
    }

    private void returnData() {
        if (null != timeSelectListener) {
            try {
                DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String workTime = (String) wheelViewWork.getSelectedItemData();
                // SimpleDateFormat is lenient by default, so "24:00" parses to midnight of the
                // following day and compares later than every other entry, which lets it work as
                // an end time.
                Date workTimeDate = dateFormat.parse(workTime);
                String offWorkTime = (String) wheelViewOffWork.getSelectedItemData();
                Date offWorkTimeDate = dateFormat.parse(offWorkTime);
                Date endTimeDate = null, startTimeDate = null;
                // Both bounds are optional; an empty endTime or startTime leaves its date null,
                // and that check is skipped.
                if (!TextUtils.isEmpty(endTime)) {
                    endTimeDate = dateFormat.parse(endTime);
                }
                if (!TextUtils.isEmpty(startTime)) {
                    startTimeDate = dateFormat.parse(startTime);
                }
                // Rules are checked in order, only the first failure is shown, and the dialog
                // stays open. Equal times are rejected, for example 09:00 to 09:00.
                if (workTimeDate.compareTo(offWorkTimeDate) >= 0) {
                    ToastUtils.showShortToast(context,
                            I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_after_work_time_later_work_time));
                    //工作时间大于下班时间
                } else if (null != endTimeDate && endTimeDate.compareTo(workTimeDate) > 0) {
                    // Rejects a start before the previous section's end. With endTime "12:00", a
                    // start of "11:30" fails while "12:00" passes, because touching is allowed.
                    ToastUtils.showShortToast(context,
                            I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_include_previous_paragraph));
                    //上午包含上一段
                } else if (null != startTimeDate && startTimeDate.compareTo(offWorkTimeDate) < 0) {
                    // Rejects an end after the next section's start. With startTime "18:00", an
                    // end of "18:30" fails while "18:00" passes.
                    ToastUtils.showShortToast(context,
                            I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_include_next_paragraph));
                    //下午包含下一段
                } else {
                    // Reached only when every check passes; the listener gets the original
                    // strings, not the parsed dates.
                    timeSelectListener.onTimeSelect(workTime, offWorkTime);
                    dismiss();
                }
            } catch (ParseException e) {
                // A parse failure is only logged, so the dialog stays open with no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on any other view are ignored.
        if (id == R.id.tv_confirm) {
            //完成
            returnData();
        } else if (id == R.id.tv_cancel) {
            //取消
            dismiss();
        }
    }

    public void setWorkTimeSelect(String workTime) {
        // A time missing from the list falls back to the first item.
        int indexOfWorkTime = timeList.indexOf(workTime);
        if (indexOfWorkTime < 0) indexOfWorkTime = 0;
        // wheelViewWork is assigned only in initWheelView, so this must be called after the dialog
        // view is built.
        wheelViewWork.setSelectedItemPosition(indexOfWorkTime);
    }

    public void setOffWorkTimeSelect(String offWorkTime) {
        int indexOfOffWorkTime = timeList.indexOf(offWorkTime);
        if (indexOfOffWorkTime < 0) indexOfOffWorkTime = 0;
        wheelViewOffWork.setSelectedItemPosition(indexOfOffWorkTime);
    }

    public void setSectionEndTime(String sectionEndTime) {
        // Empty input is ignored, so an earlier bound stays in force instead of being cleared.
        if (TextUtils.isEmpty(sectionEndTime)) {
            return;
        }
        endTime = sectionEndTime;
    }

    /**
     * Same rule as the end bound; this value is the next section's start and is checked against
     * the chosen end time.
     */
    public void setSectionStartTime(String sectionStartTime) {
        if (TextUtils.isEmpty(sectionStartTime)) {
            return;
        }
        startTime = sectionStartTime;
    }

    public void setTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

}
