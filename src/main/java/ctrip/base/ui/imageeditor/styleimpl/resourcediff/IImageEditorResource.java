package ctrip.base.ui.imageeditor.styleimpl.resourcediff;

/**
 * The image editor's icons, which an app may replace with its own.
 */
public interface IImageEditorResource {
    int getBackIconResId();

    int getClipTabIconResId();

    int getFilterTabIconResId();

    int getStickerTabIconResId();

    int getTagTabIconResId();

    int getDeleteIconResId();

    int getClipOriginIconResId();

    int getClip11IconResId();

    int getClip43IconResId();

    int getClip34IconResId();

    int getClip169IconResId();

    int getClip916IconResId();

    int getCloseIconResId();

    int getConfirmIconResId();
}
