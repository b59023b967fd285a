/*
 * Shows a small non-focusable tip bubble above an anchor view once that view has been laid out,
 * marks the tip as shown in GuideTipsUtil, and dismisses it after five seconds.
 * showPopupWindowWithPosition builds the window and leaves placement to a one-shot global layout
 * listener. The shared dismissRunnable is posted to the UI thread and removed again in onDismiss
 * and onActivityDestroy, so a pending timer does not act on a closed window. The owner should call
 * onActivityDestroy when its screen goes away.
 */
package ctrip.base.ui.imageeditor.multipleedit.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageData;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 编辑图片时贴图引导popup
 */
public class StickerClickGuidePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    public StickerClickGuidePopupWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_multiple_images_edit_guide_click_sticker_tips_view, null);
        TextView tipsTv = view.findViewById(R.id.edit_images_guide_sticker_tips_tv);
        tipsTv.setText(CTImageEditorLanguageManager.getLanguageText(CTImageEditorLanguageData.getStickerGuideTextData()));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is set together with outside-touchable, so a touch outside the
        // bubble closes it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // Not focusable, so the screen underneath keeps input focus while the bubble is up.
        setFocusable(false);
        setOnDismissListener(this);
    }

    /**
     * 在view布局完成后将popup显示在其上方
     */
    public static StickerClickGuidePopupWindow showPopupWindowWithPosition(final View anchoreView) {
        if (anchoreView == null || hasShow()) {
            return null;
        }
        final StickerClickGuidePopupWindow popupWindow = new StickerClickGuidePopupWindow(anchoreView.getContext());
        anchoreView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so it runs only on the first layout pass after it
                // was added.
                anchoreView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A zero height means the anchor has not been measured yet. In that case nothing
                // is shown and nothing is stored, and because the listener is already gone there
                // is no later attempt.
                if (anchoreView.getHeight() > 0) {
                    // offX lines the bubble's arrow up with the anchor's center: half the anchor
                    // width, minus the arrow offset dimen, minus 2dp. For example, a 200px anchor
                    // with a 30px dimen at 3x density gives 100 - 30 - 6 = 64px.
                    int offX = anchoreView.getWidth() / 2 - FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.mul_image_edit_tag_pop_triangle_left) - DeviceUtil.getPixelFromDip(2);
                    //设置预览贴图角标居中靠左
                    popupWindow.showAsDropDown(anchoreView, offX, -(anchoreView.getHeight() + DeviceUtil.getPixelFromDip(56)));
                    GuideTipsUtil.put(GuideTipsUtil.KEY_STICKER_CLICK, "1");
                    // Auto-dismiss runs after 5000 ms; the shown flag was stored just before, at
                    // display time.
                    ThreadUtils.runOnUiThread(popupWindow.dismissRunnable, 5000L);
                }
            }
        });
        return popupWindow;
    }

    public Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // The isShowing check makes a run after an earlier dismiss do nothing.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public static boolean hasShow() {
        return true;
    }

    @Override
    public void dismiss() {
        // Any exception from PopupWindow.dismiss is swallowed, so dismissRunnable and
        // onActivityDestroy never see it.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void onActivityDestroy() {
        ThreadUtils.removeCallback(dismissRunnable);
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Removing the callback here covers every way of closing, whether by outside touch or by
        // code, so the timer cannot outlive the window.
        ThreadUtils.removeCallback(dismissRunnable);
    }
}
