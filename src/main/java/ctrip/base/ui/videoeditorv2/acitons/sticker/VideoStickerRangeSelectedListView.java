/*
 * Shows a horizontal strip of sticker thumbnails and keeps track of which sticker is selected. The
 * outer FrameLayout builds a RecyclerView in init, with a horizontal LinearLayoutManager, a
 * left-gap decoration and an inner adapter that owns the list of StickerItemModel objects. The
 * selected state is not kept in the adapter but in each model's innerGetAttribute() object, so it
 * is shared with any other code holding the same models. The public methods change those flags or
 * the list, then call notifyDataSetChanged so every cell redraws its border. Tapping a cell
 * selects it alone and reports it through EventListener.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoStickerRangeSelectedListView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private ListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private EventListener mListener;

    public VideoStickerRangeSelectedListView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoStickerRangeSelectedListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoStickerRangeSelectedListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the RecyclerView, layout manager and adapter exist before
     * any public method runs; removeAllViews first drops any children so the RecyclerView is the
     * only child.
     */
    private void init(){
        removeAllViews();
        mRecyclerView = new RecyclerView(getContext());
        // Wrap-content width lets the strip be only as wide as its items, while its height fills
        // this view.
        addView(mRecyclerView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mAdapter = new ListAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The fail, loading and empty-URI placeholders are all transparent, so a cell stays blank
     * rather than showing a default image. The decode size is a square of iconWidth pixels, and
     * the load callbacks take no action.
     */
    public static void showImageAsyn(ImageView imageView,String icon_url,int iconWidth) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(new ColorDrawable(Color.TRANSPARENT))
                .showImageOnLoading(new ColorDrawable(Color.TRANSPARENT))
                .showImageForEmptyUri(new ColorDrawable(Color.TRANSPARENT)).setTapToRetryEnabled(false)
                .setImageResizeOptions(new ImageResizeOptions(iconWidth, iconWidth))
                .build();

        CtripImageLoader.getInstance().displayImage(icon_url, imageView, options, new DrawableLoadListener() {

            @Override
            public void onLoadingStarted(String imageUrl, ImageView view) {

            }

            @Override
            public void onLoadingFailed(String imageUrl, ImageView view, Throwable failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUrl, ImageView view, Drawable loadedImage) {

            }
        });
    }


    /**
     * Gives each item view a 10dp left offset, the first item included, so the first thumbnail is
     * also inset from the strip's start.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int leftSpace = DeviceUtil.getPixelFromDip(10);
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            parent.getChildAdapterPosition(view);
            parent.getAdapter().getItemCount();
            outRect.left = leftSpace;
        }
    }


    /**
     * Holds the models in insertion order. Its own mutators never notify the RecyclerView; the
     * outer methods call notifyDataSetChanged after each change.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ItemViewHolder>{

        private List<StickerItemModel> mDataList;

        public ListAdapter(){
            mDataList = new ArrayList<>();
        }

        /**
         * A null model is ignored, and adding a model that is already present makes it appear
         * twice.
         */
        public void addItemData(StickerItemModel model){
            if(model != null){
                mDataList.add(model);
            }
        }

        /**
         * List.remove(Object) matches with equals and removes only the first occurrence.
         */
        public void removeItemData(StickerItemModel model){
            if(model != null){
                if(mDataList.contains(model)){
                    mDataList.remove(model);
                }
            }
        }

        /**
         * A null list keeps the current data. Otherwise the contents are copied into the adapter's
         * own list, so later changes to the argument are not reflected.
         */
        public void initData(List<StickerItemModel> list){
            if(list != null){
                mDataList.clear();
                mDataList.addAll(list);
            }
        }

        public void setAllUnSelectedState(){
            for (StickerItemModel model : mDataList) {
                model.innerGetAttribute().setSelected(false);
            }
        }

        /**
         * Matching is by reference (==), which makes the selection exclusive. If itemModel is not
         * in the list, every item ends up unselected.
         */
        public void setSelectedStateItem(StickerItemModel itemModel){
            if(itemModel != null){
                for (StickerItemModel model : mDataList) {
                    model.innerGetAttribute().setSelected(itemModel == model);
                }
            }
        }

        /**
         * Only the same instance is cleared; the other items keep whatever state they had.
         */
        public void setUnSelectedStateItem(StickerItemModel itemModel){
            if(itemModel != null){
                for (StickerItemModel model : mDataList) {
                    if(itemModel == model){
                        model.innerGetAttribute().setSelected(false);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return mDataList != null ? mDataList.size() : 0;
        }


        /**
         * A new drawable is built on each bind. It has 7.3dp rounded corners and a white stroke
         * that is 2dp when selected and 0.5dp otherwise; no fill colour is set.
         */
        private GradientDrawable getMaskBgDrawable(boolean selected){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DeviceUtil.getPixelFromDip(7.3f));
            gradientDrawable.setStroke(DeviceUtil.getPixelFromDip(selected ? 2 : 0.5f), Color.WHITE);
            return gradientDrawable;
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            StickerItemModel itemModel = mDataList.get(position);
            // Both visibilities are set on every bind, so a recycled holder always shows the image
            // and hides the text container.
            holder.mSingleImageView.setVisibility(View.VISIBLE);
            holder.mTextContainer.setVisibility(View.GONE);
            // Thumbnails are requested at a 34dp square.
            VideoStickerRangeSelectedListView.showImageAsyn(holder.mSingleImageView, itemModel.getThumbnailUrl(),DeviceUtil.getPixelFromDip(34));
            holder.mMask.setBackground(getMaskBgDrawable(itemModel.innerGetAttribute().isSelected()));
            // The click handler captures this bind's model. It marks that model as the only
            // selected one, redraws every cell, then notifies the listener, which fires even when
            // the model was already selected.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (StickerItemModel model : mDataList) {
                        model.innerGetAttribute().setSelected(itemModel == model);
                    }
                    notifyDataSetChanged();
                    if(mListener != null){
                        mListener.onStickerItemSelectedFromBottomList(itemModel);
                    }
                }
            });
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item view itself; the
            // parent is passed only so the layout params resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_video_editor_sticker_selected_list_item,parent,false);
            return new ItemViewHolder(view);
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder{

            private FrameLayout mTextContainer;
            private ImageView mSingleImageView;
            private View mMask;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                mTextContainer = (FrameLayout) itemView.findViewById(R.id.sticker_selected_item_text_container);
                mSingleImageView = (ImageView) itemView.findViewById(R.id.sticker_selected_item_single_image_iv);
                mMask = itemView.findViewById(R.id.sticker_selected_item_mask);
            }
        }
    }

    public void setEventListener(EventListener listener){
        this.mListener = listener;
    }

    public interface EventListener{
        void onStickerItemSelectedFromBottomList(StickerItemModel itemModel);
    }

    /**
     * Selects only this exact instance and redraws.
     */
    public void setSelectedStateItem(StickerItemModel itemModel){
        mAdapter.setSelectedStateItem(itemModel);
        mAdapter.notifyDataSetChanged();
    }

    public void setUnSelectedStateItem(StickerItemModel itemModel){
        mAdapter.setUnSelectedStateItem(itemModel);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list.
     */
    public boolean isAllUnSelected(){
        for (StickerItemModel model : mAdapter.mDataList) {
            if(model.innerGetAttribute().isSelected()){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first selected model in list order, or null when none is selected.
     */
    public StickerItemModel findSelectedStateItem(){
        for (StickerItemModel model : mAdapter.mDataList) {
            if(model.innerGetAttribute().isSelected()){
                return model;
            }
        }
        return null;
    }

    public void setAllUnSelectedState(){
        mAdapter.setAllUnSelectedState();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * model must be non-null, because its attribute is set before addItemData's null check. Every
     * existing item is cleared first, so afterwards the new model is the only selected one, or
     * nothing is selected if selectedAfterAdd is false.
     */
    public void addStickerItem(StickerItemModel model,boolean selectedAfterAdd){
        for (StickerItemModel m : mAdapter.mDataList) {
            m.innerGetAttribute().setSelected(false);
        }
        model.innerGetAttribute().setSelected(selectedAfterAdd);
        mAdapter.addItemData(model);
        mAdapter.notifyDataSetChanged();
    }

    public void removeStickerItem(StickerItemModel model){
        mAdapter.removeItemData(model);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passing null keeps the old items but still triggers a redraw.
     */
    public void initData(List<StickerItemModel> list){
        mAdapter.initData(list);
        mAdapter.notifyDataSetChanged();
    }
}
