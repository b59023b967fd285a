/*
 * Shows a bottom dialog that lists reply groups so the user can pick one. getDialogView builds the
 * list and registers the dialog as the adapter's selection and placeholder listener, so the user's
 * choices come back through onChanged and the no-argument onClick. onChanged keeps the latest
 * selection and turns Confirm on or off. Confirm passes the first selected group to
 * ConfirmClickListener and closes the dialog. Callers fill the list with updateDataSource, which
 * also marks the current group and scrolls to it.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.ReplyGroupSelectAdapter;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.view.widget.RecyclerViewDecoration;
import com.ctrip.implus.kit.view.widget.customrecyclerview.CustomRecyclerView;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import java.util.List;

/**
 * 分组选择的下拉框
 */
public class FastReplyGroupSelectDialog extends BaseBottomDialog implements View.OnClickListener,
        ReplyGroupSelectAdapter.SelectChangedListener, ReplyGroupSelectAdapter.PlaceHolderClickListener {

    private ReplyGroupSelectAdapter groupSelectAdapter;
    private TextView tvTitle, tvCancel, tvConfirm;
    private CustomRecyclerView recyclerView;
    private ConfirmClickListener confirmClickListener;
    /**
     * Latest selection reported by the adapter; it is null until onChanged first runs, and Confirm
     * reads its first element.
     */
    private List<FastReplyGroup> itemsList;
    /**
     * Receives the placeholder tap that the no-argument onClick forwards; it may stay null.
     */
    private ReplyGroupSelectAdapter.PlaceHolderClickListener addGroupClickListener;

    public FastReplyGroupSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    View getDialogView(Context context) {
        View view = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.implus_dialog_select_timezone, null);
        groupSelectAdapter = new ReplyGroupSelectAdapter();
        groupSelectAdapter.setSelectChangedListener(this);
        groupSelectAdapter.setPlaceHolderClickListener(this);
        tvTitle = (TextView) FindViewUtils.findView(view, R.id.tv_title);
        tvCancel = (TextView) FindViewUtils.findView(view, R.id.tv_cancel);
        tvConfirm = (TextView) FindViewUtils.findView(view, R.id.tv_confirm);
        // Confirm starts disabled and only onChanged with a non-empty list enables it; onClick
        // relies on that when it reads itemsList.get(0) without checking the size.
        tvConfirm.setEnabled(false);
        tvTitle.setText(I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_replace_to));

        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        recyclerView = (CustomRecyclerView) FindViewUtils.findView(view, R.id.recycler_view);
        RecyclerViewDecoration decoration = new RecyclerViewDecoration();
        decoration.setSize(1);
        decoration.setPadding(DensityUtils.dp2px(context, 15.0f));
        decoration.setColor(0xffdddddd);
        recyclerView.addItemDecoration(decoration);
        int screenHeight = DensityUtils.getDisplayHeightPixelsNew(context);
        // Caps the list height at 80% of the display height, e.g. 2000px gives 1600px, so a long
        // group list scrolls inside the dialog.
        recyclerView.setMaxHeight((int) (screenHeight * 0.8));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(groupSelectAdapter);
        return view;
    }

    @Override
    public void onChanged(List<FastReplyGroup> strings) {
        this.itemsList = strings;
        // A null or empty selection means nothing is chosen, so Confirm is disabled again.
        if (strings != null && strings.size() > 0) {
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            if (confirmClickListener != null) {
                // Only the first element of the selection is passed on, and the dialog closes
                // whether or not a listener is set.
                confirmClickListener.confirmClick(itemsList.get(0));
            }
            dismiss();
        }
    }

    public void setAddGroupClickListener(ReplyGroupSelectAdapter.PlaceHolderClickListener addGroupClickListener) {
        this.addGroupClickListener = addGroupClickListener;
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void updateDataSource(List<FastReplyGroup> groups, FastReplyGroup currentGroup) {
        // indexOf compares with equals, so a currentGroup that is null or not in groups yields -1,
        // and that -1 goes to both the adapter and scrollToPosition.
        int groupPosition = groups.indexOf(currentGroup);
        groupSelectAdapter.updateSelectedPosition(groupPosition);
        groupSelectAdapter.updateDataList(groups);
        recyclerView.scrollToPosition(groupPosition);
    }

    @Override
    public void onClick() {
        if (addGroupClickListener != null) {
            addGroupClickListener.onClick();
        }
        dismiss();
    }

    public interface ConfirmClickListener {
        void confirmClick(FastReplyGroup group);
    }
}
