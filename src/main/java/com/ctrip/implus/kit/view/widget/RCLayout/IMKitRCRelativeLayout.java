/*
 * Clips its children's drawing to a rounded rectangle with 4 dp corners.
 */
package com.ctrip.implus.kit.view.widget.RCLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout drawn with rounded corners (the quoted picture of a message).
 */
public class IMKitRCRelativeLayout extends RelativeLayout {
    private final Path clip = new Path();
    private final float radius;

    public IMKitRCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels; for example, density 3 gives 12 px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so it follows the current size.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting whatever the parent draws after this
        // view's children.
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
