/*
 * A PopupWindow whose content is a StickerV2PopupWindowOptionsView. Each option tap and each
 * dismissal is passed to one listener. It is placed below an anchor view, centred horizontally by
 * measuring the options row first.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The menu under a selected sticker, centred below it.
 */
public class CTImageEditStickerV2PopupWindow extends PopupWindow implements IStickerV2PopupWindow {

    public interface OnStickerV2PopupWindowListener {
        void onDismiss();

        void onItemClick(StickerV2PopupWindowOptionsView.Option option);
    }

    private final StickerV2PopupWindowOptionsView mOptionsView;
    private OnStickerV2PopupWindowListener mListener;

    public CTImageEditStickerV2PopupWindow(Context context, boolean isFocusable) {
        super(context);
        mOptionsView = new StickerV2PopupWindowOptionsView(context);
        setContentView(mOptionsView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the window a fully transparent background, so the only colour shown is the options
        // row's own background.
        setBackgroundDrawable(new ColorDrawable(0));
        // The one constructor flag controls both outside touches and focus, so the two always
        // match.
        setOutsideTouchable(isFocusable);
        setFocusable(isFocusable);
        // Fires however the window closes, whether by dismiss() or by an outside touch, and
        // forwards the dismissal only if a listener has been set.
        setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
    }

    @Override
    public void setOnStickerV2PopupWindowListener(OnStickerV2PopupWindowListener listener) {
        mListener = listener;
    }

    @Override
    public void showAsDropDownCenter(View anchor, List<StickerV2PopupWindowOptionsView.Option> options) {
        mOptionsView.setOptions(options, option -> {
            if (mListener != null) {
                mListener.onItemClick(option);
            }
        });
        // Measuring with an unspecified spec gives the row's natural width before it is shown. The
        // centring offset below needs that width. For example, an anchor 300 px wide and a row 200
        // px wide give x = 50, and a row 400 px wide gives x = -50, so the row extends equally
        // past both edges.
        mOptionsView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // An anchor that is not attached to a window has no token, so nothing is shown. The
        // options and their click handler are still installed on the row.
        if (anchor.getWindowToken() != null) {
            showAsDropDown(anchor, (anchor.getWidth() - mOptionsView.getMeasuredWidth()) / 2, 0);
        }
    }

    @Override
    public void refreshPopupWindowPosition(View anchor, List<StickerV2PopupWindowOptionsView.Option> options) {
        mOptionsView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Recentres the open window using the row's current measured width. The -1 width and
        // height tell PopupWindow.update to keep the present size.
        update(anchor, (anchor.getWidth() - mOptionsView.getMeasuredWidth()) / 2, 0, -1, -1);
    }
}
