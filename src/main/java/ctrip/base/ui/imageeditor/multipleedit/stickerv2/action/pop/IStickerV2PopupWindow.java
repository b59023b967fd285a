/*
 * Abstracts the sticker menu so callers can show it centred under an anchor, reposition it, close
 * it, and listen for dismissal and option taps. The PopupWindow class supplies isShowing and
 * dismiss.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop;

import android.view.View;

import java.util.List;

/**
 * The menu shown under a selected sticker.
 */
public interface IStickerV2PopupWindow {
    boolean isShowing();

    void dismiss();

    void setOnStickerV2PopupWindowListener(CTImageEditStickerV2PopupWindow.OnStickerV2PopupWindowListener listener);

    void showAsDropDownCenter(View anchor, List<StickerV2PopupWindowOptionsView.Option> options);

    void refreshPopupWindowPosition(View anchor, List<StickerV2PopupWindowOptionsView.Option> options);
}
