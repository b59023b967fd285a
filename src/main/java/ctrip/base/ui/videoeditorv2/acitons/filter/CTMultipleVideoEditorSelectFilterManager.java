/*
 * The constructor flattens the category map into one list, recording where each category starts.
 * The dialog is built on the first showDialog and reused after that. A current triple (item, LUT
 * path, strength) drives the player and a confirmed triple is kept beside it: picking a filter
 * calls onFilterItemSelected, which updates the current triple and runs applyFilter. Close
 * restores the confirmed triple and re-applies it; confirm copies the current triple into the
 * confirmed one.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.base.ui.videoeditorv2.CTMultipleVideoEditorActivity;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterAdapter;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterStrengthProgressView;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterTabItemView;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.widget.CTMultipleVideoEditorBottomConfirmView;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter panel: a bottom dialog with the filters by category, the strength bar and
 * close/confirm. A picked filter's LUT picture (downloaded first) goes to the player at once;
 * confirm keeps it for the export, close goes back to the filter confirmed before.
 */
public class CTMultipleVideoEditorSelectFilterManager implements SelectFilterAdapter.OnFilterItemSelectedListener {

    private final CTMultipleVideoEditorActivity mActivity;
    private final List<SelectFilterItemModel> mFilterList = new ArrayList<>();
    /**
     * Category name mapped to the index of its first filter in mFilterList, in the order
     * filterData iterates; tab clicks scroll to it.
     */
    private final Map<String, Integer> mCategoryIndexMap = new LinkedHashMap<>();
    private Dialog mDialog;
    private SelectFilterAdapter mAdapter;
    private SelectFilterStrengthProgressView mStrengthView;
    /**
     * Current selection, shown on the player but not yet kept.
     */
    private SelectFilterItemModel mCurrentItem;
    private String mCurrentFilePath;
    private float mStrength = 1f;
    /**
     * State close returns to; a null item and path mean no filter.
     */
    private SelectFilterItemModel mConfirmedItem;
    private String mConfirmedFilePath;
    private float mConfirmedStrength = 1f;

    public CTMultipleVideoEditorSelectFilterManager(CTMultipleVideoEditorActivity activity, Map<String, List<SelectFilterItemModel>> filterData) {
        mActivity = activity;
        if (filterData != null) {
            for (Map.Entry<String, List<SelectFilterItemModel>> entry : filterData.entrySet()) {
                // Recorded before addAll, so the value is the category's start; categories with 3
                // and then 2 filters map to 0 and 3.
                mCategoryIndexMap.put(entry.getKey(), mFilterList.size());
                mFilterList.addAll(entry.getValue());
            }
        }
    }

    public boolean isFilterDataAvailable() {
        return !mFilterList.isEmpty();
    }

    public void showDialog() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        // mStrengthView and mAdapter exist only after createDialog, which the check above
        // guarantees. The bar is reset to the current strength on each show.
        mStrengthView.setStrengthProgressData(mStrength, mStrength);
        mAdapter.notifyDataSetChanged();
        mDialog.show();
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        mStrengthView = new SelectFilterStrengthProgressView(mActivity);
        mStrengthView.setOnStrengthProgressChangeListener(progress -> {
            mStrength = progress;
            // Strength goes to the player at once but stays unconfirmed until confirm.
            mActivity.getPlayerController().setFilterStrength(progress);
        });
        root.addView(mStrengthView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final RecyclerView recyclerView = new RecyclerView(mActivity);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new SelectFilterAdapter();
        mAdapter.setDataList(mFilterList, mCategoryIndexMap);
        mAdapter.setOnFilterItemSelectedListener(this);
        recyclerView.setAdapter(mAdapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(96)));

        HorizontalScrollView tabScroll = new HorizontalScrollView(mActivity);
        LinearLayout tabs = new LinearLayout(mActivity);
        for (final Map.Entry<String, Integer> entry : mCategoryIndexMap.entrySet()) {
            SelectFilterTabItemView tab = new SelectFilterTabItemView(mActivity);
            tab.setTabData(entry.getKey(), entry.getKey());
            // Jumps the list so the category's first filter sits at the left edge.
            tab.setOnClickListener(v -> layoutManager.scrollToPositionWithOffset(entry.getValue(), 0));
            tabs.addView(tab);
        }
        tabScroll.addView(tabs);
        root.addView(tabScroll);

        CTMultipleVideoEditorBottomConfirmView confirmView = new CTMultipleVideoEditorBottomConfirmView(mActivity, null);
        confirmView.setBottomMenuClickListener(new CTMultipleVideoEditorBottomConfirmView.OnBottomMenuClickListener() {
            @Override
            public void onBottomCloseBtnClick() {
                // Re-applying the confirmed state removes any previewed filter from the player.
                mCurrentItem = mConfirmedItem;
                mCurrentFilePath = mConfirmedFilePath;
                mStrength = mConfirmedStrength;
                applyFilter();
                dialog.dismiss();
            }

            @Override
            public void onBottomConfirmBtnClick() {
                mConfirmedItem = mCurrentItem;
                mConfirmedFilePath = mCurrentFilePath;
                mConfirmedStrength = mStrength;
                mActivity.hasEditAction();
                dialog.dismiss();
            }
        });
        root.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The panel sits at the bottom, full width, as tall as its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private void applyFilter() {
        EditorPlayerController player = mActivity.getPlayerController();
        // The LUT is decoded from the downloaded file on every apply. A null path, or a file
        // decodeFile cannot read, sends null to the player.
        Bitmap lut = mCurrentFilePath != null ? BitmapFactory.decodeFile(mCurrentFilePath) : null;
        player.setFilter(lut);
        player.setFilterStrength(mStrength);
        player.refreshCurrentFrame();
    }

    @Override
    public void onFilterItemSelected(int position, SelectFilterItemModel model, String filePath) {
        mCurrentItem = model;
        mCurrentFilePath = filePath;
        applyFilter();
        // Rebinds the list; the adapter can read the new choice through getCurrentFilterItemModel.
        mAdapter.notifyDataSetChanged();
        MultipleVideoEditorLogUtil.videofilterSytelLog(mActivity.getBaseLogMap(), model.getFilterName());
    }

    @Override
    public SelectFilterItemModel getCurrentFilterItemModel() {
        // Returns the current choice, not the confirmed one.
        return mCurrentItem;
    }

    @Override
    public void onFilterItemClick(int position) {
    }

    @Override
    public boolean isDialogShowing() {
        // False before the dialog is first shown.
        return mDialog != null && mDialog.isShowing();
    }
}
