/*
 * Text view that draws its glyphs as outlines instead of filled shapes. Before each draw it
 * switches the shared text paint to stroke style with a 1 dp stroke width. The three-argument
 * constructor also sets the text color to white.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ctrip.foundation.util.DeviceUtil;

public class StrokeTextView extends AppCompatTextView {
    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTextColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getPaint returns the view's own text paint, so these settings stay in place for every
        // later draw.
        Paint paint = this.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        // The dip value is converted to pixels so the outline keeps the same physical width on
        // screens of any density.
        paint.setStrokeWidth(DeviceUtil.getPixelFromDip(1));//描边宽度
        super.onDraw(canvas);
    }
}
