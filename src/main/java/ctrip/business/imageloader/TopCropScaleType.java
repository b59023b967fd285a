/*
 * Provides a Fresco scale type that scales the image to cover the parent, centres it across and
 * pins its top edge, so any extra height is cut at the bottom.
 */
package ctrip.business.imageloader;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Fills the view and keeps the image's top edge.
 */
public class TopCropScaleType extends ScalingUtils.AbstractScaleType {
    public static final ScalingUtils.ScaleType INSTANCE = new TopCropScaleType();

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        // The larger factor makes the image cover the parent. For example, a 200x200 parent and a
        // 100x400 child give scaleX 2 and scaleY 0.5, so the scale is 2. The image is then 800
        // tall, and its bottom 600 px fall outside the parent.
        float scale = Math.max(scaleX, scaleY);
        float dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), parentRect.top);
    }
}
