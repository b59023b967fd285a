/*
 * Wires the origin-image bar inside a given item view. The bar is shown or hidden once, from the
 * params. The preview button starts disabled and then follows the checked count, and the checkbox
 * takes the select colour when ticked. OriginImageParams is a chained builder the caller fills
 * before construction; its itemView must contain the three views looked up here.
 */
package ctrip.business.pic.album.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import ctrip.android.ctmediatools.R;

/**
 * The bar under the photo grid with the "original image" choice and the preview of the checked
 * photos. It shows only when the album config asks for the original-image action.
 */
class OriginImageHooker {

    /**
     * The hooker keeps this object, so selectColor and showOriginImageAction are read again later.
     * Changing showOriginImageAction after construction alters isChooseOriginImage, but not the
     * bar's visibility.
     */
    static class OriginImageParams {
        int selectColor;
        View itemView;
        View.OnClickListener onPreViewClickedListener;
        boolean showOriginImageAction;

        OriginImageParams setSelectColor(int selectColor) {
            this.selectColor = selectColor;
            return this;
        }

        OriginImageParams setItemView(View itemView) {
            this.itemView = itemView;
            return this;
        }

        OriginImageParams setOnPreViewClickedListener(View.OnClickListener listener) {
            this.onPreViewClickedListener = listener;
            return this;
        }

        OriginImageParams setShowOriginImageAction(boolean showOriginImageAction) {
            this.showOriginImageAction = showOriginImageAction;
            return this;
        }
    }

    private final OriginImageParams params;
    private final CheckBox originCheck;
    private final TextView previewBtn;

    OriginImageHooker(OriginImageParams params) {
        this.params = params;
        View bar = params.itemView.findViewById(R.id.pic_select_origin_image_layout);
        bar.setVisibility(params.showOriginImageAction ? View.VISIBLE : View.GONE);
        originCheck = params.itemView.findViewById(R.id.pic_select_origin_image_check);
        previewBtn = params.itemView.findViewById(R.id.pic_select_origin_image_preview);
        previewBtn.setOnClickListener(params.onPreViewClickedListener);
        // Stays disabled until notifySelectCountChange reports at least one checked photo.
        previewBtn.setEnabled(false);
        originCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When ticked and the select colour is nonzero, the box takes that colour.
                // Otherwise it takes the preview button's current text colour. A select colour of
                // 0 counts as unset.
                buttonView.setTextColor(isChecked && params.selectColor != 0 ? params.selectColor : previewBtn.getCurrentTextColor());
            }
        });
    }

    /**
     * The original is chosen only where the action is shown and its box is ticked.
     */
    boolean isChooseOriginImage() {
        return params.showOriginImageAction && originCheck.isChecked();
    }

    void setOriginSelected(boolean selected) {
        // When the state actually changes, the change listener runs, so the text colour follows.
        originCheck.setChecked(selected);
    }

    void notifySelectCountChange(int count) {
        // Example: 3 checked gives an enabled "预览(3)"; 0 gives a disabled "预览" with no count.
        previewBtn.setEnabled(count > 0);
        previewBtn.setText(count > 0 ? "预览(" + count + ")" : "预览");
    }
}
