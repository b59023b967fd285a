/*
 * Shows a bottom dialog with a list picker built on TimeSelectAdapter. getDialogView inflates the
 * layout and makes this dialog the adapter's selection listener. onChanged buffers the latest
 * selected items and enables the confirm button. Confirm forwards that buffer to the caller's own
 * listener and then dismisses. The mode setters work on views assigned in getDialogView, so they
 * need it to have run first.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.TimeSelectAdapter;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FindViewUtils;

import java.util.List;

public class TimeZoneSelectDialog extends BaseBottomDialog implements View.OnClickListener, TimeSelectAdapter.SelectChangedListener {

    private TimeSelectAdapter timeSelectAdapter;
    private TimeSelectAdapter.SelectMode selectMode;
    private List<String> itemsList;
    private int selectedIndex;

    /**
     * Nothing is shown when the context is not an Activity.
     */
    public static void show(Context context) {
        if (context instanceof Activity) {
            TimeZoneSelectDialog dialog = new TimeZoneSelectDialog(context);
            dialog.show();
        }
    }

    private TextView tvCancel, tvConfirm, tvTitle, tvCancelBottom;
    private View splitView;
    private TimeSelectAdapter.SelectChangedListener selectChangedListener;

    public TimeZoneSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View getDialogView(Context context) {
        // The layout is inflated with the application context, not the dialog's own context.
        View rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.implus_dialog_select_timezone, null);

        timeSelectAdapter = new TimeSelectAdapter();
        // The dialog listens to the adapter itself, so selections reach the caller's listener only
        // when confirm is tapped.
        timeSelectAdapter.setSelectChangedListener(this);

        tvTitle = FindViewUtils.findView(rootView, R.id.tv_title);
        tvCancel = FindViewUtils.findView(rootView, R.id.tv_cancel);
        tvConfirm = FindViewUtils.findView(rootView, R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        splitView = FindViewUtils.findView(rootView, R.id.split_line);
        tvCancelBottom = FindViewUtils.findView(rootView, R.id.cancle);
        tvCancelBottom.setOnClickListener(this);
        RecyclerView recyclerView = FindViewUtils.findView(rootView, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(timeSelectAdapter);
        return rootView;
    }

    /**
     * Holds only the value last passed to setSelectedIndex; taps in the list do not change it.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onChanged(List<String> items) {
        this.itemsList = items;
        // A null or empty list disables confirm, so confirm never forwards an empty selection made
        // in the list.
        tvConfirm.setEnabled(items != null && items.size() > 0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Both cancel buttons dismiss without calling the caller's listener.
        if (viewId == R.id.tv_cancel || viewId == R.id.cancle) {
            dismiss();
        } else if (viewId == R.id.tv_confirm) {
            if (selectChangedListener != null) {
                // itemsList is null here if the adapter has not reported any change yet.
                selectChangedListener.onChanged(itemsList);
            }
            dismiss();
        }
    }

    /**
     * In MULTI mode confirm starts disabled and is enabled by the first non-empty onChanged.
     */
    public void setAdapterSelectMode(TimeSelectAdapter.SelectMode mode) {
        this.selectMode = mode;
        if (mode == TimeSelectAdapter.SelectMode.SINGLE) {
            tvCancel.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            tvTitle.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_select_timezone));
        } else if (mode == TimeSelectAdapter.SelectMode.MULTI) {
            tvCancel.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setEnabled(false);
            tvTitle.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_choose_work_cycle));
        }
        timeSelectAdapter.setSelectMode(mode);
    }

    /**
     * Unlike setAdapterSelectMode, this does not store the mode in selectMode and does not change
     * confirm's enabled state.
     */
    public void setDialogMode(String title, boolean showCancel, boolean showConfirm, TimeSelectAdapter.SelectMode mode) {
        tvTitle.setText(title);
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        tvConfirm.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        timeSelectAdapter.setSelectMode(mode);
    }

    /**
     * Shows the bottom cancel row and hides both top buttons, forcing single selection.
     */
    public void setDialogSelectBizType(String title) {
        splitView.setVisibility(View.VISIBLE);
        tvCancelBottom.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        tvCancel.setVisibility(View.GONE);
        tvConfirm.setVisibility(View.GONE);
        selectMode = TimeSelectAdapter.SelectMode.SINGLE;
        timeSelectAdapter.setSelectMode(selectMode);
    }

    public void setSelectChangedListener(TimeSelectAdapter.SelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    public void updateDataSource(List<String> dataList) {
        timeSelectAdapter.updateDataList(dataList);
    }

    public void setSelectedIndex(int selectIndex) {
        this.selectedIndex = selectIndex;
        // The null check lets this run before the adapter exists; the index is still kept for
        // getSelectedIndex.
        if (timeSelectAdapter != null) {
            timeSelectAdapter.setSelectedPosition(selectIndex);
        }
    }
}
