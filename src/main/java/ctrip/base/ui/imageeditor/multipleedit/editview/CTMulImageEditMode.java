package ctrip.base.ui.imageeditor.multipleedit.editview;

/**
 * What the image edit view is being edited for; each bottom tab is one mode.
 */
public enum CTMulImageEditMode {
    NONE, TEMPLATE, STICKER, FILTER, CLIP, TAG
}
