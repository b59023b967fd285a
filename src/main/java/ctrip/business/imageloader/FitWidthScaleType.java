/*
 * Provides a Fresco scale type that scales the image evenly so its width fills the parent and
 * centres it vertically, with its left edge on the parent's left.
 */
package ctrip.business.imageloader;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Scales the image to the view's width and centres it down.
 */
public class FitWidthScaleType extends ScalingUtils.AbstractScaleType {
    public static final ScalingUtils.ScaleType INSTANCE = new FitWidthScaleType();

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        float scale = scaleX;
        // The leftover height is split evenly. For example, a parent 400 tall and a child 100 tall
        // at scale 2 give dy = top + (400 - 200) / 2 = top + 100. The 0.5 then rounds a positive
        // dy.
        float dy = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate(parentRect.left, (int) (dy + 0.5f));
    }
}
