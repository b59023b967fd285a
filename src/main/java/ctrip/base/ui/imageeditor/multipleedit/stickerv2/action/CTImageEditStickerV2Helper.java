/*
 * Tracks whether a sticker view is selected and ties that state to an options popup anchored on
 * the view. show() sets the flag, invalidates the view, notifies the registered callback and opens
 * the popup. dismiss(), or the popup closing by itself, clears the flag through dismissInner,
 * which drops the cached frame, closes the popup and tells the callback whether the popup started
 * it. Most Callback methods only forward to the single registered callback when one is set. The
 * popup is built lazily on show and released when the view detaches from its window, so the next
 * show builds a fresh one.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.CTImageEditStickerV2PopupWindow;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.IStickerV2PopupWindow;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop.StickerV2PopupWindowOptionsView;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * The bound lets the helper use both View geometry and the sticker's data provider on one object.
 */
public class CTImageEditStickerV2Helper<StickerView extends View & CTImageEditEditStickerV2> implements CTImageEditStickerV2Portrait, CTImageEditStickerV2Portrait.Callback, View.OnAttachStateChangeListener {
    /**
     * Selection flag, changed only by show() and dismissInner; each of them acts and returns true
     * only when the flag actually flips, so repeated calls are no-ops returning false.
     */
    private boolean isShowing = false;

    private IStickerV2PopupWindow mPopupWindow;

    private StickerView mView;

    private CTImageEditStickerV2Portrait.Callback mCallback;

    /**
     * The detach listener is what releases the popup; a null view skips that registration.
     */
    public CTImageEditStickerV2Helper(StickerView stickerView) {
        this.mView = stickerView;
        if (mView != null) {
            mView.addOnAttachStateChangeListener(this);
        }
    }

    /**
     * fromPopup is true only when the popup's own dismiss listener triggers this, false for
     * dismiss().
     */
    private boolean dismissInner(boolean fromPopup) {
        if (this.isShowing()) {
            this.isShowing = false;
            this.onDismiss(mView, fromPopup);
            return true;
        }
        return false;
    }

    @Override
    public boolean dismiss() {
        return dismissInner(false);
    }

    void dismissPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Cached parent-space bounds, cleared on every dismissal so the next getFrame picks up moves
     * and scaling done meanwhile.
     */
    private RectF mFrame;

    @Override
    public RectF getFrame() {
        // Translates the local rect by the view's x/y, then scales it about the pivot in parent
        // coordinates; rotation is not applied. Example: 100x50 view at (10,20), pivot (50,25),
        // scale 2: pivot point (60,45), rect (10,20,110,70) becomes (-40,-5,160,95).
        if (mFrame == null) {
            mFrame = new RectF(0, 0, mView.getWidth(), mView.getHeight());
            float px = mView.getX() + mView.getPivotX();
            float py = mView.getY() + mView.getPivotY();
            Matrix matrix = new Matrix();
            matrix.setTranslate(mView.getX(), mView.getY());
            matrix.postScale(mView.getScaleX(), mView.getScaleY(), px, py);
            matrix.mapRect(mFrame);
        }
        return mFrame;
    }

    @Override
    public ICTImageEditStickerV2EventProvider getStickerV2DataProvider() {
        return mView.getStickerV2DataProvider();
    }

    boolean isPopupWindowShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public <V extends View & CTImageEditEditStickerV2> void onDismiss(V stickerView, boolean fromPopup) {
        mFrame = null;
        dismissPopWindow();
        stickerView.invalidate();

        if (mCallback != null) {
            mCallback.onDismiss(stickerView, fromPopup);
        }
    }

    @Override
    public void onEdit() {
        if (mCallback != null) {
            mCallback.onEdit();
        }
    }

    /**
     * Extra options are not handled here; SET_TIME reaches the callback directly from the popup
     * listener.
     */
    @Override
    public boolean onDoOtherOption(StickerV2PopupWindowOptionsView.Option option) {
        return false;
    }

    @Override
    public void onSticker(Canvas canvas) {

    }

    @Override
    public <V extends View & CTImageEditEditStickerV2> boolean onRemove(V stickerView) {
        return mCallback != null && mCallback.onRemove(stickerView);
    }

    @Override
    public void onScale() {
        if (mCallback != null) {
            mCallback.onScale();
        }
    }

    @Override
    public <V extends View & CTImageEditEditStickerV2> void onShowing(V stickerView) {
        stickerView.invalidate();
        if (mCallback != null) {
            mCallback.onShowing(stickerView);
        }
    }

    @Override
    public void onTouchUp() {
        if (mCallback != null) {
            mCallback.onTouchUp();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View view) {

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View view) {
        //与Context相关的元素有交集,回收掉
        try {
            // Clearing the listener and the field means a later show() creates a new popup with
            // the view's current context; the delayed dismiss check also sees null and does
            // nothing.
            if (mPopupWindow != null) {
                mPopupWindow.setOnStickerV2PopupWindowListener(null);
                dismissPopWindow();
                mPopupWindow = null;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Only repositions a visible popup, using the provider's current options.
     */
    void refreshPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.refreshPopupWindowPosition(mView, getStickerV2DataProvider().getPopOptions());
        }
    }

    @Override
    public void registerCallback(CTImageEditStickerV2Portrait.Callback callback) {
        this.mCallback = callback;
    }

    public void clearEmptyText() {

    }

    /**
     * onEdit is signalled before removal; the result is false when no callback is registered.
     */
    @Override
    public boolean remove() {
        this.onEdit();
        return this.onRemove(this.mView);
    }

    @Override
    public boolean show() {
        if (!this.isShowing()) {
            this.isShowing = true;
            this.onShowing(mView);
            showPopWindow();
            return true;
        }
        return false;
    }

    /**
     * The popup is created once per attachment; whether touches outside close it comes from the
     * provider and defaults to false without one.
     */
    void showPopWindow() {
        if (mPopupWindow == null) {
            boolean isFocusable = false;
            if (getStickerV2DataProvider() != null) {
                isFocusable = this.getStickerV2DataProvider().isPopOutsideTouchDismiss();
            }
            mPopupWindow = new CTImageEditStickerV2PopupWindow(mView.getContext(), isFocusable);
            mPopupWindow.setOnStickerV2PopupWindowListener(new CTImageEditStickerV2PopupWindow.OnStickerV2PopupWindowListener() {

                @Override
                public void onDismiss() {
                    if (getStickerV2DataProvider() != null) {
                        getStickerV2DataProvider().onMoveStop();
                    }
                    // Waits 200 ms and only deselects the sticker if the popup is still closed, so
                    // a close-and-reopen, as done just below when showing again, keeps the
                    // selection.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //判断是否已经显示了
                            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                                dismissInner(true);
                            }
                        }
                    }, 200);
                }

                @Override
                public void onItemClick(StickerV2PopupWindowOptionsView.Option option) {
                    // Only DELETE and SET_TIME are acted on; other options are ignored here.
                    if (option == StickerV2PopupWindowOptionsView.Option.DELETE) {
                        remove();

                    } else if (option == StickerV2PopupWindowOptionsView.Option.SET_TIME) {
                        if (mCallback != null) {
                            mCallback.onDoOtherOption(option);
                        }
                    }
                }
            });
        }
        // Without a data provider the popup is not shown, although show() has already set the
        // selection flag.
        if (getStickerV2DataProvider() != null) {
            if (isPopupWindowShowing()) {
                dismissPopWindow();
            }
            mPopupWindow.showAsDropDownCenter(mView, getStickerV2DataProvider().getPopOptions());
        }
    }

    /**
     * Clears whatever callback is registered, regardless of the argument.
     */
    @Override
    public void unregisterCallback(Callback callback) {
        this.mCallback = null;
    }
}
