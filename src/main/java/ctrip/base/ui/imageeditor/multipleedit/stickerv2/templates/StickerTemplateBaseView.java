/*
 * Base of the sticker content views. setData stores the sticker in mData before calling
 * onBindData, so a subclass can read mData while binding. The config and listener are optional;
 * the place view checks both for null before use.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;
import android.widget.FrameLayout;

import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;

/**
 * The content of a placed sticker, drawn by the sticker's template type.
 */
public abstract class StickerTemplateBaseView extends FrameLayout {

    /**
     * Callbacks to the host; the place view calls onEditInnerContent after writing an edit into
     * the sticker.
     */
    public interface onStickerTemplateViewListener {
        void onEditDialogDismiss();

        void onEditDialogShow();

        void onEditInnerContent();
    }

    protected StickerItemModel mData;
    protected CTMultipleImagesEditConfig mConfig;
    protected onStickerTemplateViewListener mListener;

    public StickerTemplateBaseView(Context context) {
        super(context);
    }

    public void initConfig(CTMultipleImagesEditConfig config) {
        mConfig = config;
    }

    /**
     * Order matters: mData is set first, because refreshPois in the place view reads mData during
     * binding.
     */
    public void setData(StickerItemModel data) {
        mData = data;
        onBindData(data);
    }

    protected abstract void onBindData(StickerItemModel data);

    /**
     * Hooks for showing and hiding that do nothing unless a subclass overrides them.
     */
    public void onShowing() {
    }

    public void onDismiss() {
    }

    public void setOnStickerTemplateViewListener(onStickerTemplateViewListener listener) {
        mListener = listener;
    }
}
