/*
 * Provides a Fresco scale type that scales the image evenly to the parent's width and pins its
 * top-left corner to the parent's. Extra height is cut at the bottom, and a short image leaves
 * space below.
 */
package ctrip.business.imageloader.scaletype;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Scales the image to the view's width and keeps its top edge.
 */
public class TopCropFitWidthScaleType extends ScalingUtils.AbstractScaleType {
    public static final ScalingUtils.ScaleType INSTANCE = new TopCropFitWidthScaleType();

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        float scale = scaleX;
        outTransform.setScale(scale, scale);
        // There is no centring offset; the translation is just the parent's own origin.
        outTransform.postTranslate(parentRect.left, parentRect.top);
    }
}
