/*
 * Draws a place tag as a LinearLayout holding one rounded label. Padding reserves mCircleViewWidth
 * on one side, and onDraw paints the point there. Touches tell a tap from a drag by a 10-pixel
 * threshold. A tap opens CTImageEditTagPopupWindow. A drag moves the view by translation and
 * writes the point back into the CTAddTagModel through updatePoint; on release it calls the edit
 * listener. setData must run before dragging, since updatePoint needs both the model and the image
 * frame.
 */
package ctrip.base.ui.imageeditor.multipleedit.tags;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A place tag: a white point with the place's name beside it, on the point's right or left. A tap
 * opens its menu; dragging moves it over the image.
 */
public class CTImageEditTagView extends LinearLayout {

    public interface OnTagEditListener {
        void onEdit();
    }

    /**
     * The point's radius in pixels (4dp); public and read directly.
     */
    public int circleradius;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView mTextView;
    /**
     * Width kept free on the point's side (12dp); the point is drawn centred in it.
     */
    private final int mCircleViewWidth;
    private CTAddTagModel mTagModel;
    /**
     * The image's rectangle, in the same coordinates as the view's translation; updatePoint
     * divides by its width and height.
     */
    private RectF mFrame;
    private boolean mIsRight;
    private OnTagEditListener mOnTagEditListener;
    private CTImageEditTagPopupWindow.EditTagPopupWindowListener mPopupListener;
    /**
     * Raw screen position of the last handled event; during a drag it is reset after each move, so
     * every delta is measured from the previous step.
     */
    private float mDownX, mDownY;
    private boolean mMoved;

    public CTImageEditTagView(Context context) {
        super(context);
        // LinearLayout skips onDraw unless this is cleared, and the point would not be drawn.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 3 the radius is 12 px and the reserved width 36 px.
        circleradius = (int) (4 * density);
        mCircleViewWidth = (int) (12 * density);
        mCirclePaint.setColor(Color.WHITE);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setPadding((int) (6 * density), (int) (3 * density), (int) (6 * density), (int) (3 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#99000000"));
        bg.setCornerRadius(12 * density);
        mTextView.setBackground(bg);
    }

    public void setData(CTAddTagModel tagModel, RectF frame) {
        mTagModel = tagModel;
        mFrame = frame;
        // tagModel is used at once here, so it must not be null.
        mTextView.setText(tagModel.getITag());
        setShowRightOrLeft(tagModel.isRight());
    }

    /** Right: the label runs to the point's left and the point ends the tag; left: the other way. */
    public void setShowRightOrLeft(boolean isRight) {
        mIsRight = isRight;
        // Removing and re-adding keeps the label as the only child whichever side is chosen.
        removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isRight) {
            // Padding on the right leaves the point's slot at the right edge; on the left it is
            // the left edge.
            setPadding(0, 0, mCircleViewWidth, 0);
        } else {
            setPadding(mCircleViewWidth, 0, 0, 0);
        }
        addView(mTextView, lp);
        invalidate();
    }

    public int getCircleViewWidth() {
        return mCircleViewWidth;
    }

    public int getLeftImageWidth() {
        return 0;
    }

    public void setTextViewWidth(int width) {
        mTextView.setMaxWidth(Math.max(width, 0));
    }

    public void setOnTagEditListener(OnTagEditListener listener) {
        mOnTagEditListener = listener;
    }

    public void setEditTagPopupWindowListener(CTImageEditTagPopupWindow.EditTagPopupWindowListener listener) {
        mPopupListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The point sits in the middle of the padded slot. Example: width 200 px, slot 36 px,
        // right side gives cx 182; left side gives 18.
        float cx = mIsRight ? getWidth() - mCircleViewWidth / 2f : mCircleViewWidth / 2f;
        canvas.drawCircle(cx, getHeight() / 2f, circleradius, mCirclePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mMoved = false;
                // Stops the parent from taking the gesture, so the drag stays with the tag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Until the finger passes 10 px from the down point, mDownX and mDownY are left
                // alone, so the threshold counts from where the touch began. After that, mMoved
                // keeps every move following the finger.
                if (mMoved || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    mMoved = true;
                    // Translation is added step by step, so the tag follows the finger by the same
                    // distance it moved on screen.
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    updatePoint();
                    if (mPopupListener != null) {
                        mPopupListener.onTouchMove();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                // A tap shows the menu under the tag. A drag's release calls onEdit instead. A tap
                // with no popup listener does nothing.
                if (!mMoved && mPopupListener != null) {
                    new CTImageEditTagPopupWindow(getContext(), mPopupListener).showAsDropDown(this);
                } else if (mMoved && mOnTagEditListener != null) {
                    mOnTagEditListener.onEdit();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Keeps the tag's point, as fractions of the image, where the tag now stands. */
    private void updatePoint() {
        // No model, no frame or an empty frame leaves the point as it was; this also keeps the
        // divisions below from dividing by zero.
        if (mTagModel == null || mFrame == null || mFrame.isEmpty()) {
            return;
        }
        // Translation is taken as the tag's whole position, so its layout position counts as zero.
        // The point is the centre of the padded slot.
        float pointX = mIsRight ? getTranslationX() + getWidth() - mCircleViewWidth / 2f : getTranslationX() + mCircleViewWidth / 2f;
        // Example: frame left 0 and width 1000, point at x 500, gives 0.5.
        mTagModel.setPointPercentX((pointX - mFrame.left) / mFrame.width());
        mTagModel.setPointPercentY((getTranslationY() + getHeight() / 2f - mFrame.top) / mFrame.height());
    }
}
