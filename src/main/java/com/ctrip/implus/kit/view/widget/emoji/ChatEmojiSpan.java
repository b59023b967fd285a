/*
 * Draws an emoji image inside text, resized to the font height and centered in the line. getSize
 * and draw both store that height in textSize before calling getDrawable, which uses it as a key
 * into a static cache shared by all instances. The cache goes from drawable id to size to a weak
 * reference holding the resized drawable, so a cleared reference only means the image is rebuilt
 * on the next call.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.ArrayMap;
import android.util.SparseArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class ChatEmojiSpan extends ImageSpan {
    /**
     * key:图片id
     * value:一个SparseArray Map,Key是Drawable尺寸，Value是Drawable
     */
    private static ArrayMap<Integer, SparseArray<WeakReference<Drawable>>> drawableCache = new ArrayMap<>();
    /**
     * Font height in pixels from the last paint seen. It is 0 until getSize or draw runs, and at 0
     * getDrawable caches the unscaled drawable under key 0.
     */
    private int textSize;
    private int drawableId;
    private Context context;

    private ChatEmojiSpan(@NonNull Context context, int drawableId) {
        super(context, drawableId, DynamicDrawableSpan.ALIGN_BASELINE);
        this.drawableId = drawableId;
        this.context = context;
    }

    public static ChatEmojiSpan get(Context context, @DrawableRes int drawableId) {
        return new ChatEmojiSpan(context, drawableId);
    }

    /**
     * Returns descent minus ascent of the paint's font, or 0 for a null paint.
     */
    public static float measureTextHeight(Paint paint) {
        if (paint == null) {
            return 0f;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * 文字的大小
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textSize=(int) measureTextHeight(paint);
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        //fm 是表情Span的FontMetricsInt对象 影响间距
        if (fm != null) {
            // Sets the span's line metrics around the image: ascent is -(half the image height + a
            // quarter of the font height) and descent is half the image height minus that quarter.
            // For a 40 px image and a 48 px font this gives ascent -32 and descent 8, so the image
            // height is reserved but shifted 12 px upward.
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int halfDrHeight = drHeight / 2;
            int quarterY=fontHeight / 4;

            fm.top = fm.ascent = -(halfDrHeight + quarterY);
            fm.bottom = fm.descent = halfDrHeight - quarterY;
        }
        // Width is the right edge of the bounds, which start at 0 for a resized drawable, so it
        // equals textSize.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        textSize=(int) measureTextHeight(paint);

        Drawable drawable = getDrawable();
        // Saved so the translation applies only to this image. transY centers the image between
        // top and bottom using integer division; for example, top 0, bottom 61 and a 40 px image
        // give 10.
        canvas.save();
        //让表情尽量和文字中轴保持一致
        float transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {

        //1.检查是否已经有缓存
        SparseArray<WeakReference<Drawable>> weakReferenceMap = drawableCache.get(drawableId);
        if (weakReferenceMap == null) {
            weakReferenceMap = new SparseArray<>();
            drawableCache.put(drawableId, weakReferenceMap);
        }
        //2.如果map里还没有这个尺寸 复制Drawable设置尺寸
        WeakReference<Drawable> drawableWeakReference = weakReferenceMap.get(textSize);
        Drawable cacheDrawable =
                drawableWeakReference != null && drawableWeakReference.get() != null ? drawableWeakReference.get() : null;

        // On a cache miss the source drawable is loaded. When it is a bitmap and textSize is
        // known, it is copied into a new square bitmap of side textSize, and the bounds are set to
        // match.
        if (cacheDrawable == null) {
            //获得Drawable
            Drawable drawable = super.getDrawable();
            //校准大小
            if (drawable instanceof BitmapDrawable && textSize > 0) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap outB = Bitmap.createBitmap(textSize, textSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outB);
                Bitmap bp = bitmapDrawable.getBitmap();
                // The source square uses the bitmap's width on both sides, so the top
                // width-by-width area is what gets scaled into the output square.
                Rect rect = new Rect(0, 0, bp.getWidth(), bp.getWidth());
                Rect rect2 = new Rect(0, 0, outB.getWidth(), outB.getWidth());
                canvas.drawColor(0x00000000);
                canvas.drawBitmap(bp, rect, rect2, new Paint());
                drawable = new BitmapDrawable(context.getResources(), outB);
                drawable.setBounds(rect2);
            }
            WeakReference<Drawable> drawableRep = new WeakReference(drawable);
            weakReferenceMap.put(textSize, drawableRep);
            //更新到缓存
            drawableCache.put(drawableId, weakReferenceMap);
            return drawable;
        }
        return cacheDrawable;
    }

}
