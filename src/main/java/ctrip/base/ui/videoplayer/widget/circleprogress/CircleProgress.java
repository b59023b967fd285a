/*
 * Circular progress indicator drawn entirely in onDraw: a gray full ring, a white arc for the
 * current progress, and a centered percentage label. Progress is an int from 0 to a fixed maximum
 * of 100. It is set through setProgress, which ignores values outside that range and triggers a
 * redraw.
 */
package ctrip.base.ui.videoplayer.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import ctrip.foundation.util.DeviceUtil;

public class CircleProgress extends View {

    private static final String TAG = "CircleProgress";

    private Paint mTextPaint;      //绘制文字的画笔
    private Paint mCirclePaint;      //绘制圆弧的画笔
    //圆弧画笔宽度
    private float mArcWidth;
    //当前的进度值
    private int mProgress = 0;
    //设定的progress 最大值
    private final int mMax = 100;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The stroke width in pixels is also used to inset the ring and the arc, so the stroke
        // stays inside the view's edges.
        mArcWidth = DeviceUtil.getPixelFromDip(4);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mArcWidth);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStrokeWidth(0);
        mTextPaint.setTextSize(DeviceUtil.getPixelFromDip(15));
    }

    /**
     * 绘制背景圆环、进度圆弧与居中的百分比文字
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used for both axes, so the drawing assumes a square view; for example,
        // width 100 with an 8 px stroke gives centre 50 and radius 42, matching the oval from 8 to
        // 92.
        int centre = this.getWidth() / 2; // 获取圆心的x坐标
        float radius = centre - mArcWidth; //半径
        // One paint is recolored for each part: gray for the ring, then back to white for the arc.
        mCirclePaint.setColor(Color.GRAY);
        canvas.drawCircle(centre, centre, radius, mCirclePaint); // 画出圆环
        mCirclePaint.setColor(Color.WHITE);
        RectF oval = new RectF();
        oval.set(mArcWidth, mArcWidth,
                this.getWidth() - mArcWidth,
                this.getWidth() - mArcWidth); // 圆环的外切矩形
        // The arc starts at 90 degrees, which is the bottom, and sweeps clockwise; integer math
        // gives progress 25 a sweep of 25*360/100 = 90 degrees.
        canvas.drawArc(oval, 90, mProgress * 360 / mMax, false, mCirclePaint); //画出圆弧
        // Progress 25 gives (25/100)*100 = 25, shown as "25%".
        String percent = (int) (((float) mProgress / mMax) * 100) + "%";
        Rect rect = new Rect();
        mTextPaint.getTextBounds(percent, 0, percent.length(), rect);
        // Shifts by half the measured text bounds so the label sits near the centre; the y value
        // is the text baseline.
        canvas.drawText(percent,
                centre - rect.width() / 2,
                centre + rect.height() / 2,
                mTextPaint);
    }

    /**
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        new StringBuilder("当前值：").append(progress).append("，最大值：").append(mMax);

        // Accepts 0 to 100 inclusive; any other value leaves the current progress unchanged.
        if (progress < 0 || progress > mMax) {
            return; // 只有当设置progress 传入值在mMax 范围内
        }
        this.mProgress = progress;
        invalidate();
    }
}
