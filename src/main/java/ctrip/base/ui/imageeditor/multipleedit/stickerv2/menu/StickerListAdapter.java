/*
 * A RecyclerView adapter that shows each sticker of one panel tab as a fixed-size ImageView,
 * loaded from the sticker's image URL through the shared image loader. A tap on an item passes
 * that StickerItemModel to the click listener given at construction. The static getResourceSet
 * builds the set of files a sticker needs, which ResourcesDownLoadManager.checkIsAllDownLoad and
 * downLoad take as input.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.menu;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ctrip.base.ui.imageeditor.multipleedit.resources.ResourceModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.business.imageloader.CtripImageLoader;

/**
 * The stickers of one tab of the sticker panel; a tap picks one.
 */
public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnStickerClickListener {
        void onStickerClick(StickerItemModel itemModel);
    }

    /**
     * A copy made once in the constructor. Later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<StickerItemModel> mItems = new ArrayList<>();
    private final OnStickerClickListener mListener;

    public StickerListAdapter(List<StickerItemModel> items, OnStickerClickListener listener) {
        if (items != null) {
            mItems.addAll(items);
        }
        mListener = listener;
    }

    /** The files a sticker needs before it can be drawn: its picture. */
    public static Set<ResourceModel> getResourceSet(StickerItemModel itemModel) {
        // Never returns null. A null item or an empty URL gives an empty set, which
        // checkIsAllDownLoad treats as already complete and downLoad reports as an immediate
        // success with an empty map. An item with a URL gives a one-element set.
        Set<ResourceModel> set = new HashSet<>();
        if (itemModel != null && !TextUtils.isEmpty(itemModel.getImageUrl())) {
            set.add(new ResourceModel(itemModel.getImageUrl()));
        }
        return set;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // Each cell is 180 by 180 raw pixels with 12-pixel padding, whatever the screen density.
        view.setLayoutParams(new RecyclerView.LayoutParams(180, 180));
        view.setPadding(12, 12, 12, 12);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to wrap
        // the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final StickerItemModel item = mItems.get(position);
        ImageView view = (ImageView) holder.itemView;
        view.setContentDescription(item.getCn_name());
        // Clearing the drawable when a sticker has no URL stops a recycled cell from still showing
        // the previous sticker's picture.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            CtripImageLoader.getInstance().displayImage(item.getImageUrl(), view);
        } else {
            view.setImageDrawable(null);
        }
        // The listener is set again on every bind, so a recycled cell reports the item bound to it
        // now.
        view.setOnClickListener(v -> mListener.onStickerClick(item));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
