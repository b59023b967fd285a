/*
 * Drives a marker's scale with a 300 ms float animation and forwards each frame's value, and then
 * the end, to a callback. Enlarging runs from 0 to 1; shrinking runs from a given scale down to 0.
 */
package ctrip.android.map.adapter.overlay.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Grows a marker in when it is added and shrinks it out when it is removed.
 */
public class MarkerScaleAnimation {
    private static final long DURATION = 300L;

    /**
     * The callback must be non-null. It is used from the animator's listeners on each frame, so a
     * null fails only once the animation is running.
     */
    public interface OnScaleAnimationUpdateCallback {
        void onScaleUpdate(ValueAnimator valueAnimator, float value);

        void onAnimationEnd();
    }

    public static void startEnlargeAnimation(OnScaleAnimationUpdateCallback callback) {
        start(0f, 1f, callback);
    }

    /**
     * Passing the marker's current scale, e.g. 0.4, makes it shrink from 0.4 to 0 over the full
     * 300 ms without first jumping to 1.
     */
    public static void startShrinkAnimation(float from, OnScaleAnimationUpdateCallback callback) {
        start(from, 0f, callback);
    }

    /**
     * ValueAnimator runs only on a thread with a Looper, so call this from the main thread.
     */
    private static void start(float from, float to, final OnScaleAnimationUpdateCallback callback) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast is valid because the animator was made with ofFloat. The animator
                // itself is passed as well, so the callback can read its fraction or play time.
                callback.onScaleUpdate(animation, (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the last update, whose value is the end value: 1 when enlarging, 0
                // when shrinking.
                callback.onAnimationEnd();
            }
        });
        animator.start();
    }
}
