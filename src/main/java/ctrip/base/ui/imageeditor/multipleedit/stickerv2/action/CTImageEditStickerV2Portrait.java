/*
 * Declares a sticker's selection life cycle. Show, dismiss and remove each answer with a boolean,
 * and the sticker also exposes its frame, a drawing hook and the provider of its editor. Callback
 * listeners are registered and unregistered here and hear of showing, dismissing, removal, menu
 * options, edits, scaling and touch-up.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;

/**
 * A sticker that can be selected (shown with its frame and menu), deselected and removed.
 */
public interface CTImageEditStickerV2Portrait {

    boolean show();

    boolean remove();

    boolean dismiss();

    boolean isShowing();

    RectF getFrame();

    void onSticker(Canvas canvas);

    ICTImageEditStickerV2EventProvider getStickerV2DataProvider();

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    /**
     * The view-carrying methods are generic, so each argument is both a View and a
     * CTImageEditEditStickerV2, giving listeners layout and editor access from one reference.
     */
    interface Callback {
        boolean isShowing();

        <V extends View & CTImageEditEditStickerV2> void onShowing(V stickerView);

        <V extends View & CTImageEditEditStickerV2> void onDismiss(V stickerView, boolean fromPopup);

        <V extends View & CTImageEditEditStickerV2> boolean onRemove(V stickerView);

        boolean onDoOtherOption(StickerV2PopupWindowOptionsView.Option option);

        void onEdit();

        void onScale();

        void onTouchUp();
    }
}
