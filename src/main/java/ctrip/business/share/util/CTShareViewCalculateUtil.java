/*
 * Computes pixel sizes for the share panel from dimension resources and the screen width, and
 * measures text width for a TextView.
 */
package ctrip.business.share.util;

import android.text.TextPaint;
import android.widget.TextView;

import ctrip.business.share.ShareDimens;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

public class CTShareViewCalculateUtil {

    public static int calculateItemWidth() {
        // 分享项父容器View的marginleft以及分享项之间的间隔
        int leftMargin = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_horizontal_item_margin_left);
        int itemSpace = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_horizontal_item_space);
        int itemTotalCount = 5;
        // 单行分享项总共的宽度
        int itemWidthTotal = (int) (DeviceUtil.getScreenWidth() - leftMargin - itemSpace * itemTotalCount);
        int currentDrawingItemWidth;
        currentDrawingItemWidth = (int) (itemWidthTotal / 5.5f);
        int shareItemMinWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_horizontal_item_min_width);
        int shareItemMaxWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_horizontal_item_max_width);
        // The result is clamped to the min and max item widths, with min checked first.
        if (currentDrawingItemWidth >= shareItemMinWidth) {
            if (currentDrawingItemWidth > shareItemMaxWidth) {
                currentDrawingItemWidth = shareItemMaxWidth;
            }
        } else {
            currentDrawingItemWidth = shareItemMinWidth;
        }
        return currentDrawingItemWidth;
    }

    public static int getMoveLeftWidth() {
        int shareIconWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_item_imageview_size);
        int itemWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_item_content_width);
        // With item 100 and icon 60, the offset is 20 + 1 = 21.
        int leftMargin = (itemWidth - shareIconWidth) / 2 + 1;// 用于白线向左边距移动的宽度
        return leftMargin;
    }

    /***
     * 计算白线向左移动的距离
     */
    public static int getMoveLeftWidthFroIM() {
        int shareIconWidth = FoundationContextHolder.getContext().getResources().getDimensionPixelOffset(ShareDimens.share_sdk_item_imageview_size);
        // Same offset as getMoveLeftWidth, but it uses the computed item width instead of the
        // fixed content width.
        int leftMargin = (calculateItemWidth() - shareIconWidth) / 2 + 1;// 用于白线向左边距移动的宽度
        return leftMargin;
    }

    /**
     * 获取TextView指定文字的长度
     */
    public static float getTextViewLength(TextView textView,
                                          String text) {
        // A null view or null text measures as 0 rather than throwing.
        if (text == null || textView == null) {
            return 0;
        }
        TextPaint textPaint = textView.getPaint();
        return textPaint.measureText(text);
    }
}
