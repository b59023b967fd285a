/*
 * Extends the app-compat seek bar so that it can print its current progress above the thumb, and
 * so that an XML attribute can make it ignore touches. init reads the text colour, the text size
 * and the cancel flag, measures the label width for "100" and pads both sides by half that width,
 * so a centred label still fits at either end. onDraw adds the number only while both
 * isShowTopText and isSupportShowTopText are true, and onMyProgressChanged forces that redraw.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import ctrip.android.commoncomponent.R;
import ctrip.foundation.util.DeviceUtil;

/**
 * @Description：滤镜seekBar
 */
public class SelectFilterSeekBar extends AppCompatSeekBar {

    private Paint mPaint;
    private int mTextColor;
    private float mTextSize;
    private String mText;
    private boolean isShowTopText;//是否展示当前滑动刻度值
    private boolean isSupportShowTopText;//是否需要展示刻度值
    private boolean mCancelTouch;
    private int mTextAreaWidth;//刻度值区域长度
    private final int mTextAreaHeight = DeviceUtil.getPixelFromDip(18);//刻度值区域高度
    private final int textMarginTop = DeviceUtil.getPixelFromDip(4);//刻度值区域距离seekBar距离

    public SelectFilterSeekBar(Context context) {
        this(context, null);
    }

    public SelectFilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectFilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 获取刻度值文本宽度
     * @param text 刻度值
     * @param paint 画笔
     * @return 刻度值文本宽度
     */
    private int getTextWidth(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Adding the left offset of the bounds measures from the drawing origin to the right edge
        // of the glyphs, which is where drawText places them.
        return rect.width() + rect.left;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // 加载属性值
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CTFilterSelectSeekBar);
            int indexCount = typedArray.getIndexCount();
            // Only attributes present in the XML are visited, so a missing one leaves its field at
            // the Java default of 0 or false.
            for (int i = 0; i < indexCount; i++) {
                int index = typedArray.getIndex(i);
                if (index == R.styleable.CTFilterSelectSeekBar_textColor) {
                    mTextColor = typedArray.getColor(index, Color.WHITE);
                } else if (index == R.styleable.CTFilterSelectSeekBar_textSize) {
                    mTextSize = typedArray.getDimension(index, 14);
                } else if (index == R.styleable.CTFilterSelectSeekBar_cancelTouch) {
                    mCancelTouch = typedArray.getBoolean(index, false);
                }
            }
            typedArray.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);     //设置抗锯齿
        mPaint.setColor(mTextColor);   //设置颜色
        mPaint.setTextSize(mTextSize);//设置大小
        String defaultMaxTempText = "100";
        float temTemWidth = getTextWidth(defaultMaxTempText, mPaint);
        // Three extra pixels of slack on top of the label for the default max of 100.
        mTextAreaWidth = Math.round(temTemWidth) + 3;
        int padding = Math.round(mTextAreaWidth / 2f);
        // The top padding reserves the text band only if isSupportShowTopText is already true when
        // init runs.
        setPadding(padding, isSupportShowTopText ? Math.round(mTextAreaHeight) + textMarginTop : 0, padding, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowTopText && isSupportShowTopText) {
            mText = String.valueOf(getProgress());

            // 获取画当前刻度值的起始坐标
            Rect progressRect = getProgressDrawable().getBounds();
            float tempTextWidth = getTextWidth(mText, mPaint);
            // Track width times the progress fraction is the thumb's offset from the left padding,
            // and that padding equals half the text area, so centring the text in an area-wide box
            // at that offset puts it over the thumb. Example: width 400, progress 50 of 100, area
            // 30 and text width 18 give x = 200 + 6 = 206, so the text spans 206 to 224 around 215
            // = 15 + 200.
            float textStartX = progressRect.width() * getProgress() / (float) getMax() + ((float) mTextAreaWidth - tempTextWidth) / 2f;//居中显示
            // The y value is the text baseline, so the label sits in the 18dp band at the top.
            float textStartY = mTextAreaHeight;
            canvas.drawText(mText, textStartX, textStartY, mPaint);
        }
    }

    /**
     * 进度变化时重绘
     */
    public void onMyProgressChanged() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With cancelTouch set, every touch is refused and the bar only displays its progress.
        if (mCancelTouch) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

}
