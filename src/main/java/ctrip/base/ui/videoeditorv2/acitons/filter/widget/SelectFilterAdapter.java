/*
 * Binds filter thumbnails in a picker list and turns taps into selections, downloading a filter's
 * file first when it is not yet on disk. doClickFilterItem either applies a file already on disk
 * at once, or records the filter name in mCurrentLoadingFilterName, shows its spinner and starts a
 * download. The DownloadResultCallback of that download later settles the pick through the static
 * accessors. Selection is not stored here: each bind asks the listener for the current model and
 * compares filter names. The spacing between categories comes from an index map supplied along
 * with the data.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.filedownload.CTVideoEditorFileDownLoadManager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectFilterAdapter extends RecyclerView.Adapter<SelectFilterAdapter.SelectFilterViewHolder> {

    private List<SelectFilterItemModel> mDataList = new ArrayList<>();
    private OnFilterItemSelectedListener mListener;

    /**
     * Maps each category to the adapter position of its first item; it is read only to place the
     * gap before a new category.
     */
    private Map<String, Integer> mCategoryIndexMap;

    /**
     * Name of the one filter whose download is awaited; a newer tap overwrites or clears it, which
     * is how a stale download result is recognised and ignored.
     */
    private String mCurrentLoadingFilterName;//正在加载的滤镜名称

    static OnFilterItemSelectedListener getFilterItemSelectedListener(SelectFilterAdapter adapter) {
        return adapter.mListener;
    }

    /**
     * Lets DownloadResultTask tell whether a finished download is still the pending pick.
     */
    static String getCurrentLoadingFilterName(SelectFilterAdapter adapter) {
        return adapter.mCurrentLoadingFilterName;
    }

    static void setCurrentLoadingFilterName(SelectFilterAdapter adapter, String filterName) {
        adapter.mCurrentLoadingFilterName = filterName;
    }

    /**
     * Built afresh on each bind of the selected row: a white 2dp outline with rounded corners
     * drawn over the thumbnail.
     */
    private GradientDrawable getMaskBgDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
        drawable.setStroke(DeviceUtil.getPixelFromDip(2f), Color.WHITE);
        return drawable;
    }

    /**
     * 点击过滤item
     *
     * @param position position
     * @param model    data
     */

    public void doClickFilterItem(int position, SelectFilterItemModel model) {
        // A non-empty path means the complete file is already present, so the filter is applied
        // without a download and any pending spinner is cleared.
        String filePath = CTVideoEditorFileDownLoadManager.getInstance().isCompleteFileExit(model.fetchDownLoadDirPath(), model.getUrl());
        if (!TextUtils.isEmpty(filePath)) {
            if (mListener != null) {
                mListener.onFilterItemSelected(position, model, filePath);
            }
            mCurrentLoadingFilterName = null;
            notifyDataSetChanged();
        } else {
            if (mListener != null) {
                mListener.onFilterItemClick(position);
            }
            // Recording the name before the download starts lets the result task match it; tapping
            // another filter replaces or clears the name, so the earlier result then only
            // refreshes the list.
            mCurrentLoadingFilterName = model.getFilterName();
            notifyDataSetChanged();
            //开始下载滤镜
            CTVideoEditorFileDownLoadManager.getInstance().addDownLoadTask(model, new DownloadResultCallback(this, position, model));
        }
    }

    public List<SelectFilterItemModel> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * A null list keeps the current items, but the category map is replaced either way; nothing is
     * redrawn until the caller calls a notify method.
     */
    public void setDataList(List<SelectFilterItemModel> list, Map<String, Integer> map) {
        if (list != null) {
            mDataList.clear();
            mDataList.addAll(list);
        }
        this.mCategoryIndexMap = map;
    }

    public void setOnFilterItemSelectedListener(OnFilterItemSelectedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectFilterViewHolder holder, int position) {
        SelectFilterItemModel model = mDataList.get(position);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .setTapToRetryEnabled(false)
                .showImageOnFail(R.drawable.common_pic_loading_s)
                .showImageOnLoading(R.drawable.common_pic_loading_s)
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)
                .cacheInMemory(true)
                .build();
        CtripImageLoader.getInstance().displayImage(model.getDrawableUrl(), holder.img, options);

        holder.nameTv.setText(model.getCtripName());

        // Names are compared, not instances, so a different model object with the same filter name
        // still matches; a null current item or name leaves every row unselected.
        SelectFilterItemModel currentItem = mListener != null ? mListener.getCurrentFilterItemModel() : null;
        boolean isSelect = currentItem != null && currentItem.getFilterName() != null && currentItem.getFilterName().equals(model.getFilterName());
        if (isSelect) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.mask.setBackground(getMaskBgDrawable());
            holder.nameTv.setTextColor(Color.WHITE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
            holder.nameTv.setTextColor(holder.nameTv.getResources().getColor(R.color.cc_white_a60));
        }

        // Shows the gap only on the first item of a category, never at the head of the list; with
        // {A=0, B=5}, position 5 gets the gap and position 0 does not.
        Integer index = mCategoryIndexMap != null ? mCategoryIndexMap.get(model.getCategory()) : null;
        if (position > 0 && index != null && index == position) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }
        // Only the row matching the pending name shows a spinner, and only until the result task
        // or a tap on a filter already on disk clears the name.
        if (mCurrentLoadingFilterName != null && mCurrentLoadingFilterName.equals(model.getFilterName())) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else {
            holder.loadingView.setVisibility(View.GONE);
        }
        // The download badge follows the disk state at bind time, so it disappears on the rebind
        // that the result task triggers after a successful download.
        String filePath = CTVideoEditorFileDownLoadManager.getInstance().isCompleteFileExit(model.fetchDownLoadDirPath(), model.getUrl());
        if (TextUtils.isEmpty(filePath)) {
            holder.downloadBtn.setVisibility(View.VISIBLE);
        } else {
            holder.downloadBtn.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelect and position are captured when the row is bound, so tapping the filter
                // that is already selected does nothing until the list is rebound.
                if (!isSelect) {
                    doClickFilterItem(position, model);
                }
            }
        });

    }

    @NonNull
    @Override
    public SelectFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_media_editor_filter_item, parent, false);
        return new SelectFilterViewHolder(view);
    }

    class SelectFilterViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView nameTv;
        View mask, spaceView, downloadBtn, loadingView;

        public SelectFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.media_editor_filter_item_iv);
            nameTv = itemView.findViewById(R.id.media_editor_filter_item_name_tv);
            mask = itemView.findViewById(R.id.media_editor_filter_item_iv_mask);
            spaceView = itemView.findViewById(R.id.media_editor_filter_item_space_view);
            downloadBtn = itemView.findViewById(R.id.media_editor_filter_item_download_btn_view);
            loadingView = itemView.findViewById(R.id.media_editor_filter_item_loading_view);
        }
    }

    /**
     * For the pick still pending, isDialogShowing decides whether a finished download is applied.
     */
    public interface OnFilterItemSelectedListener {
        void onFilterItemSelected(int position, SelectFilterItemModel model, String filePath);

        /**
         * Asked on every bind to decide which row is highlighted.
         */
        SelectFilterItemModel getCurrentFilterItemModel();

        /**
         * Called only when a tap has to wait for a download, before the spinner appears.
         */
        void onFilterItemClick(int position);

        //判断弹窗是否是可见状态
        boolean isDialogShowing();
    }
}
