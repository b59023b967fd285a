/*
 * Draws a picture sticker by loading its image URL into one ImageView that fills the template
 * view. FIT_CENTER keeps the picture's aspect ratio inside the sticker's bounds.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.business.imageloader.CtripImageLoader;

/**
 * A sticker that is one picture.
 */
public class StickerImageTemplateView extends StickerTemplateBaseView {
    private final ImageView mImageView;

    public StickerImageTemplateView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onBindData(StickerItemModel data) {
        // With null data or no URL nothing is loaded, so the ImageView keeps what it showed
        // before.
        if (data != null && data.getImageUrl() != null) {
            CtripImageLoader.getInstance().displayImage(data.getImageUrl(), mImageView);
        }
    }
}
