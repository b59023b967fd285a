/*
 * Draws the scan overlay from the camera manager's framing rectangle: translucent dark strips
 * around it, a white outline, and dots at recent candidate points. Points can be added from
 * another thread while the main thread draws, so the list is guarded by its own lock and each
 * change redraws through postInvalidate.
 */
package ctrip.android.qrcode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.qrcode.camera.QRCameraManager;

/**
 * The scan frame over the camera preview: the area outside the frame is dimmed, and the points the
 * decoder finds are marked inside it.
 */
public final class QRFinderView extends View {
    /**
     * Only the newest twenty points are kept; the oldest is dropped when a twenty-first arrives.
     */
    private static final int MAX_RESULT_POINTS = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public QRFinderView(Context context) {
        this(context, null);
    }

    public QRFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = QRCameraManager.getInstance(getContext()).getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // The top, left, right and bottom strips cover everything outside the frame without
        // overlapping, so the dimming is even.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF00B6FF);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Each point is placed relative to the frame's top-left corner.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
            }
        }
    }

    /**
     * Clears the points when a new scan cycle starts; postInvalidate lets this be called from any
     * thread.
     */
    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        postInvalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
        postInvalidate();
    }
}
