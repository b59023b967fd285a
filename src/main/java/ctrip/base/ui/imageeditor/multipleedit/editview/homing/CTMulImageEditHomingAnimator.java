package ctrip.base.ui.imageeditor.multipleedit.editview.homing;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Animates an edit view from one homing to another; each animated value is a CTMulImageEditHoming.
 */
public class CTMulImageEditHomingAnimator extends ValueAnimator {
    private boolean isRotate;

    private static final TypeEvaluator<CTMulImageEditHoming> EVALUATOR = new TypeEvaluator<CTMulImageEditHoming>() {
        @Override
        public CTMulImageEditHoming evaluate(float fraction, CTMulImageEditHoming start, CTMulImageEditHoming end) {
            return new CTMulImageEditHoming(start.x + fraction * (end.x - start.x), start.y + fraction * (end.y - start.y),
                    start.scale + fraction * (end.scale - start.scale), start.rotate + fraction * (end.rotate - start.rotate));
        }
    };

    public CTMulImageEditHomingAnimator() {
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void setHomingValues(CTMulImageEditHoming start, CTMulImageEditHoming end) {
        setObjectValues(start, end);
        // The evaluator belongs to the values, so it is set again with each pair.
        setEvaluator(EVALUATOR);
        isRotate = start.rotate != end.rotate;
    }

    public boolean isRotate() {
        return isRotate;
    }
}
