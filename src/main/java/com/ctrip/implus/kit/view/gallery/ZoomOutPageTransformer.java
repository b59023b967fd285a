/*
 * Scales a ViewPager page down and fades it as it moves off centre, and hides any page more than
 * one width away.
 */
package com.ctrip.implus.kit.view.gallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade as they slide out of the middle.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
        } else {
            // Scale falls linearly with distance but never below 0.85; for example, position 0.1
            // gives 0.9 and position 0.5 gives 0.85.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Maps scale 0.85–1 onto alpha 0.5–1; at scale 0.9 that is 0.5 + 0.05 / 0.15 × 0.5 ≈
            // 0.67.
            view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
