/*
 * Clips an image view's drawing to a rounded rectangle the size of the view, with a 4dp corner
 * radius.
 */
package ctrip.base.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (4dp).
 */
public class RoundAngleImageView extends AppCompatImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts 4dp to pixels, e.g. density 2.5 gives a 10px radius.
        float radius = 4 * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the corners.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
