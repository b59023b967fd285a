/*
 * Static factories that build GradientDrawable shapes, either ovals or rectangles, filled with a
 * solid color, a left-to-right gradient, or a color plus a stroke; each call returns a new
 * drawable.
 */
package ctrip.base.ui.mediatools.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CTMediaToolsDrawableUtil {
    public static Drawable createOvalDrawable(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }

    public static Drawable createOvalDrawableWithStroke(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置渐变的形状：椭圆形
        gradientDrawable.setShape(GradientDrawable.OVAL);
        //设置内部圆的颜色
        gradientDrawable.setColor(fillColor);
        //设置外部圆环的颜色
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public static Drawable createRectangleDrawable(float radius, int color) {
        // Wraps the single color in a one-element array so that the array overload takes its
        // solid-fill branch.
        return createRectangleDrawable(radius, new int[]{color});
    }

    public static Drawable createRectangleDrawableWithStroke(float radius, int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    public static Drawable createRectangleDrawable(float radius, int[] colors) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // A null or empty array sets no fill at all; two or more colors give a horizontal gradient
        // and one color gives a solid fill, so {red, blue} fades from red on the left to blue on
        // the right.
        if (colors != null && colors.length > 0) {
            if (colors.length >= 2) {
                shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                shape.setColors(colors);
            } else {
                shape.setColor(colors[0]);
            }
        }
        // A negative radius skips setCornerRadius and leaves the corners square; a radius of 0 is
        // still applied.
        if (radius >= 0) {
            shape.setCornerRadius(radius);
        }
        return shape;
    }
}
