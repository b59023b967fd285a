/*
 * RecyclerView adapter for the editor's image preview. Each entry shows either an editable image
 * view or, for an entry marked blank, an "add" placeholder whose button forwards clicks to
 * ImagesEditPreAdapterListener. Editing an image flags its model as modified. When a holder's view
 * attaches to the window, the position it was last bound to is reported through
 * OnViewAttachedToWindowListener.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditView;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.util.CTImageEditorAccessibilityUtil;

import java.util.ArrayList;

public class CTMultipleImagesEditPreAdapter extends RecyclerView.Adapter<CTMultipleImagesEditPreAdapter.CTImageEditViewHolder> {
    /**
     * The list is held by reference, so changes made by the caller show up after a notify call. It
     * must not be null, because getItemCount reads its size.
     */
    private ArrayList<CTMultipleImagesEditImageModel> mImages;
    private ImagesEditPreAdapterListener mListener;
    private OnViewAttachedToWindowListener mOnViewAttachedToWindowListener;

    public CTMultipleImagesEditPreAdapter(ArrayList<CTMultipleImagesEditImageModel> images) {
        this.mImages = images;
    }

    @Override
    public int getItemCount() {
        // The count includes any blank placeholder entry.
        return mImages.size();
    }

    public void setImagesEditPreAdapterListener(ImagesEditPreAdapterListener listener) {
        this.mListener = listener;
    }

    public void setOnViewAttachedToWindowListener(OnViewAttachedToWindowListener listener) {
        this.mOnViewAttachedToWindowListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final CTImageEditViewHolder holder, int position) {
        final CTMultipleImagesEditImageModel imageModel = mImages.get(position);
        // Stored so that onViewAttachedToWindow can report it. The value is the position at the
        // last bind and is not updated if items move without a rebind.
        holder.position = position;
        if (imageModel.innerGetImageAttribute().isBlank()) {
            holder.mImageEditView.setVisibility(View.GONE);
            holder.mAddViewLayout.setVisibility(View.VISIBLE);
            // The listener is read at click time, so a listener set after binding still receives
            // clicks.
            holder.mAddViewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickAddItem();
                    }
                }
            });
        } else {
            holder.mImageEditView.setVisibility(View.VISIBLE);
            holder.mImageEditView.setCancelClipRect(true);
            holder.mAddViewLayout.setVisibility(View.GONE);
            // Holders are recycled, so a holder that last showed the blank entry would otherwise
            // still fire onClickAddItem.
            holder.mAddViewBtn.setOnClickListener(null);
            // Replaced on every bind so that the listener always refers to the model currently
            // bound to this holder.
            holder.mImageEditView.setOnEditListener(new CTMulImageEditView.OnEditListener() {
                @Override
                public void onEdit() {
                    imageModel.setModify(true);
                }
            });
        }
    }

    @NonNull
    @Override
    public CTImageEditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_multiple_edit_images_pre_item, parent, false);
        // The accessibility description is the localized picture-title text from the language
        // manager.
        CTImageEditorAccessibilityUtil.setViewContentDescription(itemView,
                CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getPicTitleData()));
        return new CTImageEditViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CTImageEditViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Reports the position from the holder's last bind, not a fresh adapter position.
        if (mOnViewAttachedToWindowListener != null) {
            mOnViewAttachedToWindowListener.onAttachedToWindow(holder.position);
        }
    }

    /**
     * Views are looked up once from the item layout and reused on each bind.
     */
    class CTImageEditViewHolder extends RecyclerView.ViewHolder {
        int position;
        CTMulImageEditView mImageEditView;
        View mAddViewLayout;
        View mAddViewBtn;
        TextView mAddViewText;

        public CTImageEditViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageEditView = itemView.findViewById(R.id.edit_images_edit_view);
            mAddViewLayout = itemView.findViewById(R.id.edit_images_edit_add_layout);
            mAddViewBtn = itemView.findViewById(R.id.edit_images_edit_add_image_btn);
            mAddViewText = itemView.findViewById(R.id.edit_images_edit_add_image_text);
        }
    }

    public interface ImagesEditPreAdapterListener {
        void onClickAddItem();
    }

    public interface OnViewAttachedToWindowListener {
        void onAttachedToWindow(int position);
    }
}
