/*
 * Shows share templates as a list of cards, each with a title, a cover image loaded through the
 * configured share image loader, and a loading indicator. setData replaces the internal list with
 * the given items, onCreateViewHolder inflates the card layout, and onBindViewHolder fills a card
 * and wires its click to the registered OnItemClickListener. At bind time the loading indicator is
 * tagged with the cover URL, so image callbacks that reach a recycled card are ignored unless they
 * match the URL that card now shows.
 */
package ctrip.business.share.content.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.business.share.ShareIds;
import ctrip.business.share.ShareLayouts;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CTShareTemplatesAdapter extends RecyclerView.Adapter<CTShareTemplatesAdapter.ViewHolder> {
    private List<CTShareTemplateItem> mDataList = new ArrayList<>();
    private Context mContext;

    public CTShareTemplatesAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears and refills the list in place, and a null argument leaves it empty. Nothing here
     * notifies the RecyclerView, so the caller must call notifyDataSetChanged or set the adapter
     * afterwards, as the widget does.
     */
    public void setData(List<CTShareTemplateItem> templateItems) {
        mDataList.clear();
        if (templateItems != null) {
            mDataList.addAll(templateItems);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public interface OnItemClickListener{
        void onItemClick(CTShareTemplateItem item);
    }

    /**
     * Read at click time, not bind time, so a listener set after binding still gets clicks; while
     * it is null, clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CTShareTemplateItem item = mDataList.get(position);
        holder.mTitleTv.setText(item.templateTitle);
        // The tag records which URL this holder now expects, and each callback below compares the
        // incoming URI with it. When the holder is rebound to another item before an earlier load
        // ends, the stale load cannot show or hide the indicator for the new item. String.valueOf
        // turns a missing tag into the text "null".
        holder.mLoadingIV.setTag(item.templateCoverUrl);
        CTShareConfig.getInstance().getShareConfigSource().displayImage(item.templateCoverUrl, holder.mCoverIv, CTShareImageLoader.getDefaultImageLoaderOptions(), new CTShareImageLoader.Callback() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
                if(imageUri!=null && imageUri.equals(String.valueOf(holder.mLoadingIV.getTag()))){
                    holder.mLoadingIV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
                if(imageUri!=null && imageUri.equals(String.valueOf(holder.mLoadingIV.getTag()))){
                    holder.mLoadingIV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedDrawable, CTShareImageLoader.ImageInfo imageInfo) {
                if(imageUri!=null && imageUri.equals(String.valueOf(holder.mLoadingIV.getTag()))){
                    holder.mLoadingIV.setVisibility(View.GONE);
                }
            }
        });
        // A new listener is set on every bind, so a click reports the item captured for this
        // binding rather than one from an earlier binding of the same recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(ShareLayouts.common_share_template_item_layout, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Holds the three child views of one card, looked up once when the holder is created, so
     * binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCoverIv;
        private TextView mTitleTv;
        private View mLoadingIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCoverIv = itemView.findViewById(ShareIds.share_template_item_cover_iv);
            mTitleTv = itemView.findViewById(ShareIds.share_template_item_title_tv);
            mLoadingIV = itemView.findViewById(ShareIds.share_template_item_cover_loading_iv);
        }
    }
}
