/*
 * Binds template rows to a RecyclerView, showing each row's cover, name, selection mask, category
 * gap and download state, and drives template selection. A tap on any row except the selected one
 * goes to the listener through requestItemSelect. Only when the listener calls onProceed does the
 * adapter record the tapped position and check the template's sticker resources. If all resources
 * are present, the row is selected at once. Otherwise the model is flagged as downloading and a
 * download starts; its results are posted to the UI thread, clear the flag, rebind every row and,
 * on success, select the row only if it is still the last one tapped. mLastClickPosition and
 * mCurrentSelectedPosition are shared by binding, the click path and these callbacks.
 */
package ctrip.base.ui.imageeditor.multipleedit.template;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.base.ui.imageeditor.multipleedit.resources.download.ResourcesDownLoadManager;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu.StickerListAdapter;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemEditedModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder> {

    /**
     * Shared by all covers: a dark gray drawable for loading, failure and empty URL, no tap to
     * retry, and decoding resized to 60x60 dp.
     */
    private final DisplayImageOptions mDisplayImageOptions;

    /**
     * Backing rows, read by position; setDataList replaces them as a whole.
     */
    private final List<CTTemplateWrapModel> mDataList = new ArrayList<>();

    /**
     * Handles selection requests and ready events, and maps a category to the row where its gap is
     * drawn; the bind and success paths check it for null before use.
     */
    private TemplateEventListener mOnEventListener;

    /**
     * Row of the last tap the listener let proceed, or -1; download results compare against it, so
     * only the newest tap can select its template or show a failure toast.
     */
    private int mLastClickPosition = -1;

    /**
     * Row drawn as selected, or -1 for none; tapping this row again does nothing.
     */
    private int mCurrentSelectedPosition = -1;

    public TemplateListAdapter(ICTMultipleImagesEdit multipleImagesEdit) {
        final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#3C3C3C"));
        // Built once, so each bound cover is decoded at no more than 60x60 dp instead of full
        // size.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .setTapToRetryEnabled(false)
                .showImageOnFail(colorDrawable)
                .showImageOnLoading(colorDrawable)
                .showImageForEmptyUri(colorDrawable)
                .setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getPixelFromDip(60), DeviceUtil.getPixelFromDip(60)))
                .build();
    }

    /**
     * Returns the category of the row at position, or null when the position is out of range or
     * anything else throws, because the exception is swallowed.
     */
    public String getCategoryNameByPosition(int position) {
        try {
            final CTTemplateWrapModel templateWrapModel = mDataList.get(position);
            return templateWrapModel.getCategory();
        } catch (Exception ignored) {

        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_edit_images_template_list_item, parent, false);
        return new TemplateViewHolder(inflate);
    }

    /**
     * Builds a new rounded frame for each selected bind, with 7.3 dp corners and a 2 dp white
     * border; it is protected so a subclass can restyle it together with the two text colors
     * below.
     */
    protected GradientDrawable getMaskBgDrawable() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
        gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(2), Color.WHITE);
        return gradientDrawable;
    }

    protected int getSelectedNameTvColor() {
        return Color.WHITE;
    }

    protected int getUnselectedNameTvColor() {
        return FoundationContextHolder.context.getColor(R.color.ct_imageeditor_color_white_a60);
    }

    /**
     * True once a row has been selected, whether by setDataList or by a completed selection.
     */
    public boolean hasSelected() {
        return mCurrentSelectedPosition >= 0;
    }

    /**
     * Stores the new selection and rebinds every row, so the old selection loses its mask in the
     * same pass.
     */
    public void refreshSelectedByPosition(int selectedPosition) {
        this.mCurrentSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final CTTemplateWrapModel model = mDataList.get(position);

        CtripImageLoader.getInstance().displayImage(model.getCtTemplateModel().getCoverImageUrl(), holder.imageView, mDisplayImageOptions);

        holder.nameTv.setText(model.getCtTemplateModel().getName());
        // When unselected, the mask is INVISIBLE rather than GONE, so it keeps its space and the
        // row layout does not shift between states.
        if (mCurrentSelectedPosition == position) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.mask.setBackground(getMaskBgDrawable());
            holder.nameTv.setTextColor(getSelectedNameTvColor());
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
            holder.nameTv.setTextColor(getUnselectedNameTvColor());
        }

        // The listener returns the row before which a category gap is drawn. Example: if it
        // returns 5 for this row's category, the gap shows at position 5 and stays hidden at 6; it
        // never shows at row 0.
        final Integer categoryPosition = mOnEventListener != null ? mOnEventListener.getCategoryPosition(model.getCategory()) : null;
        if (position > 0 && categoryPosition != null && categoryPosition == position) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }

        // The spinner shows only on the last tapped row while its model is still downloading. Any
        // other row shows the download icon whenever not all of its sticker resources are present,
        // even if that row is downloading too.
        if (mLastClickPosition == position && model.isDownLoading()) {
            holder.loading.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.loading.setVisibility(View.GONE);
            final boolean isAllDownLoad = ResourcesDownLoadManager.checkIsAllDownLoad(getResourceSet(model.getCtTemplateModel().getStickers()));
            if (isAllDownLoad) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // The click listener captures position at bind time (the lint warning about this is
        // suppressed); each notifyDataSetChanged rebind installs a fresh listener with the current
        // value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the selected row returns early, so the listener is not asked again and
                // nothing is downloaded again.
                if (mCurrentSelectedPosition == position) {
                    return;
                }
                doItemSelectedAction(position, model, holder);
            }
        });

    }

    /**
     * The listener decides whether the tap goes ahead, and nothing changes until onProceed, so a
     * refused tap leaves both the selection and the last tap position as they were.
     */
    private void doItemSelectedAction(int position, CTTemplateWrapModel model, TemplateViewHolder holder) {
        mOnEventListener.requestItemSelect(position, model, new ItemSelectedCallback() {
            @Override
            public void onProceed() {
                // Recorded before the download starts, so results belonging to earlier taps are
                // ignored by onAllFileDownLoadSuccess and by the fail task.
                mLastClickPosition = position;
                //模板选择可能同时涉及到下载
                doDownLoadResources(position, model, holder);
            }
        });
    }

    /**
     * Updates the tapped holder's views directly rather than rebinding. With every resource
     * present it selects the row immediately; otherwise it sets the flag that onBindViewHolder
     * reads and hands the set to the download manager.
     */
    private void doDownLoadResources(int position, CTTemplateWrapModel model, TemplateViewHolder holder) {
        final Set<ResourceModel> resourceSet = getResourceSet(model.getCtTemplateModel().getStickers());
        final boolean isAllDownLoad = ResourcesDownLoadManager.checkIsAllDownLoad(resourceSet);
        if (isAllDownLoad) {
            holder.loading.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            onAllFileDownLoadSuccess(position, model);
        } else {
            holder.loading.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
            // Set before downLoad, so any rebind during the download keeps the spinner on this
            // row.
            model.setDownLoading(true);
            ResourcesDownLoadManager.downLoad(resourceSet, new ResourceDownLoadCallback(this, model, position));
        }
    }

    interface ItemSelectedCallback {
        void onProceed();
    }

    /**
     * Holds the adapter, model and tapped position for one download, and posts each result to the
     * UI thread as a task before the model or the list is touched.
     */
    static class ResourceDownLoadCallback implements ResourcesDownLoadManager.OnResourcesDownLoadListener {

        final TemplateListAdapter adapter;
        final CTTemplateWrapModel model;
        final int position;

        ResourceDownLoadCallback(TemplateListAdapter adapter, CTTemplateWrapModel model, int position) {
            this.adapter = adapter;
            this.model = model;
            this.position = position;
        }

        @Override
        public void onDownLoadSuccess(Map<String, String> filePathMap) {
            ThreadUtils.runOnUiThread(new DownLoadSuccessTask(this));
        }

        @Override
        public void onDownLoadFail() {
            ThreadUtils.runOnUiThread(new DownLoadFailTask(this));
        }

        static class DownLoadSuccessTask implements Runnable {

            final ResourceDownLoadCallback callback;

            DownLoadSuccessTask(ResourceDownLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The flag is cleared first so the rebind below drops the spinner. The selection
                // is then attempted, and onAllFileDownLoadSuccess ignores it if another row was
                // tapped in the meantime.
                callback.model.setDownLoading(false);
                callback.adapter.notifyDataSetChanged();
                triggerAllFileDownLoadSuccess(callback.adapter, callback.position, callback.model);
            }
        }

        static class DownLoadFailTask implements Runnable {

            final ResourceDownLoadCallback callback;

            DownLoadFailTask(ResourceDownLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.model.setDownLoading(false);
                callback.adapter.notifyDataSetChanged();
                // The toast appears only when this download belongs to the last tap, so failures
                // from abandoned taps stay silent.
                if (getLastClickPosition(callback.adapter) == callback.position) {
                    ImageEditorExternalApiProvider.showToast("模板加载失败");
                }
            }
        }
    }

    /**
     * These static helpers reach the adapter's private state and methods through an explicit
     * adapter reference, which the nested static task classes need because they hold no outer
     * instance.
     */
    static int getLastClickPosition(TemplateListAdapter adapter) {
        return adapter.mLastClickPosition;
    }

    static int getCurrentSelectedPosition(TemplateListAdapter adapter) {
        return adapter.mCurrentSelectedPosition;
    }

    static void triggerItemSelected(TemplateListAdapter adapter, int position, CTTemplateWrapModel model, TemplateViewHolder holder) {
        adapter.doItemSelectedAction(position, model, holder);
    }

    static void downLoadResources(TemplateListAdapter adapter, int position, CTTemplateWrapModel model, TemplateViewHolder holder) {
        adapter.doDownLoadResources(position, model, holder);
    }

    static void setLastClickPosition(TemplateListAdapter adapter, int position) {
        adapter.mLastClickPosition = position;
    }

    static void triggerAllFileDownLoadSuccess(TemplateListAdapter adapter, int position, CTTemplateWrapModel model) {
        adapter.onAllFileDownLoadSuccess(position, model);
    }

    /**
     * Merges the resources of all stickers into one set, so a resource shared by two stickers is
     * checked and downloaded once. A null sticker list gives null; an empty list gives an empty
     * set.
     */
    private static Set<ResourceModel> getResourceSet(List<StickerItemEditedModel> stickers) {
        if (stickers == null) {
            return null;
        }
        final Set<ResourceModel> allSet = new HashSet<>();
        for (StickerItemEditedModel sticker : stickers) {
            final Set<ResourceModel> resourceSet = StickerListAdapter.getResourceSet(sticker);
            allSet.addAll(resourceSet);
        }
        return allSet;
    }

    /**
     * Selects and reports the template only when position is still the last tapped row.
     * refreshSelectedByPosition runs before onTemplateReady, so the list already shows the
     * selection when the listener reacts.
     */
    private void onAllFileDownLoadSuccess(int position, CTTemplateWrapModel model) {
        if (mLastClickPosition == position) {
            refreshSelectedByPosition(position);
            if (mOnEventListener != null) {
                mOnEventListener.onTemplateReady(position, model);
            }
        }
    }

    /**
     * Caches the six child views of one row, looked up once per inflated item.
     */
    static class TemplateViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameTv;
        View mask;
        View spaceView;
        View loading;
        View downloadIcon;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.edit_images_template_item_iv);
            nameTv = itemView.findViewById(R.id.edit_images_template_item_name_tv);
            mask = itemView.findViewById(R.id.edit_images_template_item_iv_mask);
            spaceView = itemView.findViewById(R.id.edit_images_template_item_space_view);
            loading = itemView.findViewById(R.id.edit_images_template_item_loading);
            downloadIcon = itemView.findViewById(R.id.edit_images_template_item_download_icon);
        }
    }

    /**
     * A null list is ignored, which keeps both the old rows and the old selection; no notify
     * happens here, so the list is not redrawn by this call.
     */
    public void setDataList(List<CTTemplateWrapModel> list, int currentSelectedPosition) {
        if (list != null) {
            mDataList.clear();
            mDataList.addAll(list);
            mCurrentSelectedPosition = currentSelectedPosition;
        }
    }

    public void setOnTemplateListEventListener(TemplateEventListener listener) {
        this.mOnEventListener = listener;
    }

    /**
     * Implemented by the list owner. requestItemSelect continues a tap by calling the callback's
     * onProceed, and never calling it cancels the tap. onTemplateReady fires once resources exist
     * and the row is selected. getCategoryPosition may return null to draw no gap.
     */
    interface TemplateEventListener {

        void requestItemSelect(int position, CTTemplateWrapModel model, ItemSelectedCallback callback);

        void onTemplateReady(int selectedPosition, CTTemplateWrapModel model);

        Integer getCategoryPosition(String category);
    }


}
