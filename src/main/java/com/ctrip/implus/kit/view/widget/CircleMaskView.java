/*
 * Covers its area in paint's color except for a centered circle, then strokes a white 2-pixel ring
 * on the circle's edge, which produces a round window. onDraw recomputes the center and radius on
 * each pass, and the getters expose them to callers. It then calls the single
 * DrawCompleteListener, if one is set.
 */
package com.ctrip.implus.kit.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形View
 */
public class CircleMaskView extends View {
    /**
     * Default Paint, so the mask outside the circle is opaque black.
     */
    private Paint paint = new Paint();
    private Paint borderPaint = new Paint();
    float clipBorderWidth = 2;
    private float circleCenterPX;
    private float circleCenterPY;
    private float radius;
    private DrawCompleteListener listener;

    public CircleMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawCompleteListener(DrawCompleteListener listener) {
        this.listener = listener;
    }

    public float getCircleCenterPX() {
        return circleCenterPX;
    }

    public float getCircleCenterPY() {
        return circleCenterPY;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        canvas.clipRect(0, 0, width, height);
        // The circle fits the shorter side: a 300 x 200 view gives center (150, 100) and radius
        // 100.
        int radiusTemp = width < height ? width : height;
        Path clipPath = new Path();
        circleCenterPX = width / 2f;
        circleCenterPY = height / 2f;
        radius = radiusTemp / 2f;
        clipPath.addCircle(circleCenterPX, circleCenterPY, radius, Path.Direction.CCW);
        // From API 28, clipPath rejects the XOR op, so the rect-minus-circle shape is built with
        // Path.op and then clipped by plain intersection.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            path.op(clipPath, Path.Op.XOR);//此种裁剪方式抗锯齿
            canvas.clipPath(path);
        } else {
            canvas.clipPath(clipPath, Region.Op.XOR);//裁剪时没有抗锯齿
        }
        canvas.drawRect(0, 0, width, height, paint);
        canvas.save();
        canvas.restore();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(clipBorderWidth);
        canvas.drawCircle(circleCenterPX, circleCenterPY, radius, borderPaint);

        // Fires on every redraw, not once.
        if (listener != null) {
            listener.onDrawComplete();
        }
    }

    /**
     * Clears the stored listener, whichever one is passed.
     */
    public void removeDrawCompleteListener(DrawCompleteListener listener) {
        this.listener = null;
    }


    public interface DrawCompleteListener {
        void onDrawComplete();
    }
}
