/*
 * Keeps the image's bitmap and the view size, and recomputes mFrame after each change. mFrame is
 * the largest rectangle of the bitmap's shape that fits the view, centred in it.
 */
package ctrip.base.ui.imageeditor.multipleedit.editview;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Fits the edited image into its view: the image keeps its shape and is centred.
 */
public class CTMulImageEditHelper {
    private final RectF mFrame = new RectF();
    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;

    void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        update();
    }

    Bitmap getBitmap() {
        return mBitmap;
    }

    void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        update();
    }

    private void update() {
        // When there is no bitmap or no layout size yet, the frame is empty and callers skip
        // drawing.
        if (mBitmap == null || mWidth <= 0 || mHeight <= 0) {
            mFrame.setEmpty();
            return;
        }
        // For example, a 4000x3000 bitmap in a 1080x1920 view gives scale min(0.27, 0.64) = 0.27
        // and a 1080x810 image. The frame is then (0, 555, 1080, 1365).
        float scale = Math.min(mWidth / (float) mBitmap.getWidth(), mHeight / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mFrame.set((mWidth - w) / 2f, (mHeight - h) / 2f, (mWidth + w) / 2f, (mHeight + h) / 2f);
    }

    /**
     * This is the live RectF, so callers see later updates without asking again.
     */
    public RectF getFrame() {
        return mFrame;
    }
}
