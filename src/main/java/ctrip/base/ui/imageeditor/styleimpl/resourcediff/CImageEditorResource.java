/*
 * Default icon set for the image editor. Each getter returns a fixed drawable resource ID from
 * this module, covering the back, close and confirm buttons, the clip, filter, sticker and tag
 * tabs, the delete icon and one icon per crop ratio. DiffResourceManager falls back to this set
 * when the host supplies none.
 */
package ctrip.base.ui.imageeditor.styleimpl.resourcediff;

import ctrip.android.ctimageeditor.R;

public class CImageEditorResource implements IImageEditorResource {

    @Override
    public int getBackIconResId() {
        // The back, close and confirm drawables use the eidt spelling in their names, and those
        // names must match the resource files exactly.
        return R.drawable.common_mul_image_eidt_back_icon;
    }

    @Override
    public int getClipTabIconResId() {
        return R.drawable.common_mul_image_edit_clip_icon;
    }

    @Override
    public int getFilterTabIconResId() {
        return R.drawable.common_mul_image_edit_filter_icon;
    }

    @Override
    public int getStickerTabIconResId() {
        return R.drawable.common_mul_image_edit_sticker_icon;
    }

    @Override
    public int getTagTabIconResId() {
        return R.drawable.common_mul_image_edit_tag_icon;
    }

    @Override
    public int getDeleteIconResId() {
        return R.drawable.common_mul_image_edit_delete_icon;
    }

    @Override
    public int getClipOriginIconResId() {
        return R.drawable.common_mul_edit_images_clip_scale_origin;
    }

    /**
     * Each crop-ratio getter returns the drawable with the same suffix. A new ratio needs both a
     * getter in the interface and a matching drawable here.
     */
    @Override
    public int getClip11IconResId() {
        return R.drawable.common_mul_edit_images_clip_scale_11;
    }

    @Override
    public int getClip43IconResId() {
        return R.drawable.common_mul_edit_images_clip_scale_43;
    }

    @Override
    public int getClip34IconResId() {
        return R.drawable.common_mul_edit_images_clip_scale_34;
    }

    @Override
    public int getClip169IconResId() {
        return R.drawable.common_mul_edit_images_clip_scale_169;
    }

    @Override
    public int getClip916IconResId() {
        return R.drawable.common_mul_edit_images_clip_scale_916;
    }

    @Override
    public int getCloseIconResId() {
        return R.drawable.common_mul_image_eidt_close_icon;
    }

    @Override
    public int getConfirmIconResId() {
        return R.drawable.common_mul_image_eidt_confirm_icon;
    }
}
