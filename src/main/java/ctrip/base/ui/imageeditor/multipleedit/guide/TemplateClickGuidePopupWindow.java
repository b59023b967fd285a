/*
 * Shows a template guide bubble in one of two modes chosen by currentTabType, after the anchor's
 * first layout, and records in GuideTipsUtil that it appeared. Mode 1 counts displays under an int
 * key and stops after three; mode 2 stores a string flag and stops after the first display.
 * showPopupWindowWithPosition checks hasShow and builds the window, then leaves showing, logging
 * and storing to a one-shot global layout listener. There is no auto-dismiss timer, so the bubble
 * closes on outside touch, on dismiss, or through onActivityDestroy.
 */
package ctrip.base.ui.imageeditor.multipleedit.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesEditLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

/**
 * 编辑图片时模板引导popup
 */
public class TemplateClickGuidePopupWindow extends PopupWindow {

    private boolean showed;

    public TemplateClickGuidePopupWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_multiple_images_edit_guide_click_template_tips_view, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches close the bubble, because a background is set and it is
        // outside-touchable, and it never takes focus.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(false);
    }

    // currentTabType: 1 为模板tab，2 为模板item
    public static boolean hasShow(int currentTabType) {
        // Counter example: stored values 0, 1 and 2 allow a display and each display adds one, so
        // once the counter reaches 3 this returns true. Any other type returns false, so the
        // window is built but the listener shows nothing.
        if (currentTabType == 1) {
            int value = GuideTipsUtil.getIntValue(GuideTipsUtil.KEY_TEMPLATE_TAB_CLICK);
            return value >= 3; //限制弹出次数为3
        } else if (currentTabType == 2) {
            String value = GuideTipsUtil.getValue(GuideTipsUtil.KEY_TEMPLATE_CLICK);
            // Any non-null stored string counts as shown, whatever its value.
            return value != null;
        }
        return false;
    }

    /**
     * 在view布局完成后显示popup
     */
    public static TemplateClickGuidePopupWindow showPopupWindowWithPosition(final View anchoreView, int currentTabType) {
        if (anchoreView == null || hasShow(currentTabType)) {
            return null;
        }
        final TemplateClickGuidePopupWindow popupWindow = new TemplateClickGuidePopupWindow(anchoreView.getContext());
        anchoreView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before anything else, so later layouts do not show the bubble or bump
                // the counter again.
                anchoreView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (anchoreView.getHeight() > 0) {
                    int offX = anchoreView.getWidth() / 2 - FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.mul_image_edit_tag_pop_triangle_left) - DeviceUtil.getPixelFromDip(2);
                    if (currentTabType == 1) {
                        MultipleImagesEditLogUtil.tempItemBubbleShow("0");
                        // The counter is read and then written back plus one, so it grows once per
                        // actual display, not once per call.
                        GuideTipsUtil.put(GuideTipsUtil.KEY_TEMPLATE_TAB_CLICK, GuideTipsUtil.getIntValue(GuideTipsUtil.KEY_TEMPLATE_TAB_CLICK) + 1);
                        // A y offset of minus the anchor height minus 52dp puts the bubble 52dp
                        // above the anchor's top, with offX centering the arrow.
                        popupWindow.showAsDropDown(anchoreView, offX, -(anchoreView.getHeight() + DeviceUtil.getPixelFromDip(52)));
                    } else if (currentTabType == 2) {
                        // Mode 2 ignores offX and the anchor's own position: the bubble goes to x
                        // 48dp, y 0 in the window that holds the anchor's root view.
                        popupWindow.showAtLocation(anchoreView.getRootView(), Gravity.NO_GRAVITY, DeviceUtil.getPixelFromDip(48), 0);
                        MultipleImagesEditLogUtil.tempItemBubbleShow("1");
                        GuideTipsUtil.put(GuideTipsUtil.KEY_TEMPLATE_CLICK, "1");
                    }
                }
            }
        });
        return popupWindow;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void onActivityDestroy() {
        // Closes the bubble if it is still open; there is no timer to cancel here.
        if (isShowing()) {
            dismiss();
        }
    }

}
