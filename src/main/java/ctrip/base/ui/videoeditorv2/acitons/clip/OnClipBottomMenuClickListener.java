/*
 * Host callbacks for the clip panel's bottom menu: a display query, plus confirm and close taps.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

public interface OnClipBottomMenuClickListener {
    boolean isDynamicActionsDisplay();

    void onBottomConfirmBtnClick();

    void onBottomCloseBtnClick();
}
