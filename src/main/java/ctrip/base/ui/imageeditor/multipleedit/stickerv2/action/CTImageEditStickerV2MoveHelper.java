/*
 * Turns touch events on a sticker view into dragging, pinch scaling, two-finger rotation and
 * tap-to-select. ACTION_DOWN records the start point and lets gestures move the view only if it is
 * currently selected. On ACTION_MOVE one pointer translates the view by raw-coordinate deltas,
 * while two pointers scale by the ratio of finger spacings within fixed limits and rotate by the
 * change in finger angle. Moving more than 10 px from the down point dismisses the selection, and
 * ACTION_UP treats a short press without such movement as a tap that toggles selection.
 * lastPointCount, saved after every event, makes the first one-finger move after a pointer-count
 * change only reset the drag reference.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.view.MotionEvent;
import android.view.ViewParent;

import ctrip.foundation.util.LogUtil;

/**
 * 贴纸移动辅助类
 */
public class CTImageEditStickerV2MoveHelper {
    /**
     * Last raw position used for drag deltas, updated on every applied drag step.
     */
    private float mX, mY;
    /**
     * Raw position at ACTION_DOWN, the fixed origin for the movement threshold.
     */
    private float mTouchX, mTouchY;
    /**
     * Threshold in raw pixels on either axis beyond which the gesture counts as a move.
     */
    private final int moveDistance = 10;

    private static final String TAG = "CTImageEditStickerV2MoveHelper";
    private CTImageEditEditStickerV2View mView;
    /**
     * Finger spacing and angle from the last two-pointer event, the baselines for scale and
     * rotation steps.
     */
    private float distance = 0;
    private float degree = 0;

    /**
     * Accumulated rotation, reseeded from the view's rotation on every up or cancel.
     */
    private float rotation = 0;
    /**
     * Decided once per gesture at ACTION_DOWN from whether the view is selected.
     */
    private boolean isCanMove = true;

    private boolean isMoveAction;

    private int lastPointCount;

    public CTImageEditStickerV2MoveHelper(CTImageEditEditStickerV2View view) {
        mView = view;
    }

    /**
     * 计算坐标
     */
    private float[] coordinateTransformation(float[] point, float degrees) {
        // Rotates a point about the origin and truncates each coordinate to an int. Example:
        // (10,0) at 90 degrees gives (0,10).
        float[] returnValue = new float[2];
        float x = point[0];
        float y = point[1];
        returnValue[0] = (int) (x * Math.cos(degrees * (Math.PI / 180)) - y * Math.sin(degrees * (Math.PI / 180)));
        returnValue[1] = (int) (x * Math.sin(degrees * (Math.PI / 180)) + y * Math.cos(degrees * (Math.PI / 180)));
        return returnValue;
    }

    /**
     * Angle of the vector from pointer 1 to pointer 0, in degrees within -180..180; needs at least
     * two pointers.
     */
    private float getDegree(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * 手指触摸的两点之间的间距
     */
    private float getSpacing(MotionEvent event) {
        // Straight-line distance between the first two pointers; for (0,0) and (30,40) it is 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void resetVariable() {
        distance = 0;
        degree = 0;
        mX = 0f;
        mY = 0f;
        // Reseeding from the view keeps the next gesture rotating from the angle actually shown.
        rotation = mView.getRotation();

        lastPointCount = 0;
        isMoveAction = false;
    }


    /**
     * @param motionEvent 移动手势事件
     * @param parent      父视图
     * @return 是否消费了该手势序列
     */
    public boolean onTouch(MotionEvent motionEvent, ViewParent parent) {
        // Returns true for down, applied drags, scale/rotation steps and taps, so the caller knows
        // the event was used.
        boolean isConsume = false;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN://点击事件
                isMoveAction = false;
                isCanMove = mView.isShowing();
                if (isCanMove) {
                    // 父视图不拦截touch事件
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (motionEvent.getPointerCount() == 1) {
                    mX = motionEvent.getRawX();
                    mY = motionEvent.getRawY();
                }
                mTouchX = motionEvent.getRawX();
                mTouchY = motionEvent.getRawY();
                isConsume = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN://双指缩放
                // Baselines are set only when exactly the second finger lands; a third finger
                // leaves them unchanged.
                if (isCanMove && motionEvent.getPointerCount() == 2) {
                    distance = getSpacing(motionEvent);
                    degree = getDegree(motionEvent);
                    isConsume = true;
                }
                break;

            case MotionEvent.ACTION_MOVE://移动事件
                if (isCanMove) {
                    // 父视图不拦截touch事件
                    parent.requestDisallowInterceptTouchEvent(true);

                    int pointCount = motionEvent.getPointerCount();

                    LogUtil.d(TAG, "CTImageEditStickerV2MoveHelpertemp-" + " translationX: ");

                    // Recomputed on each move against the down point, so a finger that wanders out
                    // and comes back within 10 px ends the gesture as not moved; dismiss is called
                    // on every move past the threshold.
                    isMoveAction = Math.abs((motionEvent.getRawX() - mTouchX)) > this.moveDistance ||
                            Math.abs((motionEvent.getRawY() - mTouchY)) > this.moveDistance;
                    if (isMoveAction) {
                        mView.dismiss();
                    }
                    if (pointCount == 1) {
                        // After the pointer count changes, for example when a second finger lifts,
                        // only the reference point is reset so the view does not jump.
                        if (lastPointCount != 1) {
                            mX = motionEvent.getRawX();
                            mY = motionEvent.getRawY();
                        } else {
                            float dx = motionEvent.getRawX() - mX;
                            float dy = motionEvent.getRawY() - mY;
                            // 移动坐标
                            float[] pointTouch = new float[]{dx, dy};

                            mX = motionEvent.getRawX();
                            mY = motionEvent.getRawY();

                            float scale = mView.getScale();

                            float translationX = mView.getX() + pointTouch[0];
                            float translationY = mView.getY() + pointTouch[1];

                            LogUtil.d(TAG, "CTImageEditStickerV2MoveHelper lastPointCount  = 1:" + " rel-translationX: "
                                    + translationX + " translationY: " + translationY);
                            // 拖动事件
                            mView.setX(translationX);
                            mView.setY(translationY);

                            isConsume = true;
                            mView.setHasEdited();
                        }
                    } else if (pointCount == 2) {
                        // Scale step is the spacing ratio since the last applied step, e.g.
                        // baseline 100 and new spacing 120 give 1.2; the baseline advances only
                        // when scaling is allowed.
                        float newDistance = getSpacing(motionEvent);

                        // 放大缩小事件
                        float newScale = newDistance / distance;
                        float scale = mView.getScale();
                        boolean canScale = canScale(scale, newScale);
                        if (canScale) {
                            mView.addScale(newScale);
                            mView.onTouchScale();
                            mView.setHasEdited();
                            distance = newDistance;
                            LogUtil.d(TAG, "CTImageEditStickerV2MoveHelperrel scale: " + scale + " multiple: " + newScale);
                        }
                        LogUtil.d(TAG, "CTImageEditStickerV2MoveHelpercanScale:" + canScale + " scale: " + scale + " multiple: " + newScale);
                        //旋转事件
                        float newdegree = getDegree(motionEvent);
                        // Adds the angle change and wraps past ±360, e.g. 350 plus 20 gives 370,
                        // stored as 10; the angle baseline advances even when the view cannot
                        // rotate.
                        rotation = rotation + newdegree - degree;
                        int circle = 360;
                        if (rotation > circle) {
                            rotation -= circle;
                        }
                        if (rotation < -circle) {
                            rotation += circle;
                        }
                        degree = newdegree;
                        if (mView.canRotation()) {
                            mView.setRotation(rotation);
                        }
                        isConsume = true;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_UP:// 抬起事件
                mView.isStopTouch = true;
                // Captured before resetVariable clears it.
                boolean wasMoveAction = isMoveAction;
                resetVariable();
                //让父视图继续拦截onTouch事件
                parent.requestDisallowInterceptTouchEvent(false);
                // A press under 500 ms without movement is a tap: a selected view gets the tap and
                // is then deselected, an unselected one is selected.
                long interval = motionEvent.getEventTime() - motionEvent.getDownTime();
                // 如果是短按且不是拖动的，就触发点击事件
                if (interval < 500 && !wasMoveAction) {
                    isConsume = true;

                    if (mView.isShowing()) {
                        mView.onContentViewTap(motionEvent);
                        mView.dismiss();
                    } else {
                        // 点击事件
                        mView.show();
                    }
                }
                mView.onTouchUp();
                break;
            // A cancel resets state like an up but never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
                mView.isStopTouch = true;
                resetVariable();
                //设置父类可以继续拦截,取消touch事件
                parent.requestDisallowInterceptTouchEvent(false);
                mView.onTouchUp();
                break;
        }
        // Stored for the next event; on the final up this is 1.
        lastPointCount = motionEvent.getPointerCount();
        return isConsume;
    }

    /**
     * Scaling is always allowed strictly between 0.5 and 2.68; at or below 0.5 only growing steps
     * (ratio ≥ 1) pass, at or above 2.68 only shrinking ones. Example: scale 0.5 with ratio 0.9
     * fails, with 1.1 passes.
     */
    public static boolean canScale(float scale, float newScale) {
        return (scale <= 0.5f && newScale >= 1) || (scale >= 2.68f && newScale <= 1) || (scale > 0.5f && scale < 2.68f);
    }
}
