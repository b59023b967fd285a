/*
 * Provides a Fresco scale type that scales the image evenly to the parent's width and aligns its
 * bottom edge with the parent's, so extra height is cut at the top.
 */
package ctrip.business.imageloader.scaletype;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Scales the image to the view's width and keeps its bottom edge.
 */
public class BottomCropFitWidthScaleType extends ScalingUtils.AbstractScaleType {
    public static final ScalingUtils.ScaleType INSTANCE = new BottomCropFitWidthScaleType();

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        float scale = scaleX;
        // For example, a parent bottom of 500 and a child 300 tall at scale 2 give dy = 500 - 600
        // = -100, so 100 px fall above the parent.
        float dy = parentRect.bottom - childHeight * scale;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate(parentRect.left, (int) (dy + 0.5f));
    }
}
