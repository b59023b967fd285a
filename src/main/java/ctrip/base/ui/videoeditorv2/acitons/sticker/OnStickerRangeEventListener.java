/*
 * Lets a sticker range view query the actions panel's display state and report actions.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

public interface OnStickerRangeEventListener {
    boolean isDynamicActionsDisplay();

    boolean isDynamicActionsPreDisplay();

    void doShow();

    void onBottomConfirmBtnClick();

    void onBottomCloseBtnClick();
}
