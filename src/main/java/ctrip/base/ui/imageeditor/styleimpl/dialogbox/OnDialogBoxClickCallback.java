package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

/**
 * Hears which button of the editor's dialog was tapped.
 */
public interface OnDialogBoxClickCallback {
    void onClickPositiveBtn();

    void onClickNegativeBtn();
}
