/*
 * Provides a Fresco scale type that scales the image evenly so its height fills the parent and
 * centres it across, with its top on the parent's top.
 */
package ctrip.business.imageloader;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Scales the image to the view's height and centres it across.
 */
public class FitHeightScaleType extends ScalingUtils.AbstractScaleType {
    public static final ScalingUtils.ScaleType INSTANCE = new FitHeightScaleType();

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        float scale = scaleY;
        // The leftover width is split evenly. For example, a parent 300 wide and a child 100 wide
        // at scale 2 give dx = (300 - 200) / 2 = 50. Adding 0.5 before the int cast rounds a
        // positive dx to the nearest pixel.
        float dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
        outTransform.setScale(scale, scale);
        outTransform.postTranslate((int) (dx + 0.5f), parentRect.top);
    }
}
