/*
 * An ImageView whose height follows its width when a ratio is set: onMeasure takes the offered
 * width and forces an exact height of width divided by ratio. A ratio of 0, the default, passes
 * the parent's height spec through unchanged.
 */
package ctrip.business.share.promo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RatioImageView extends AppCompatImageView {
    
    /**
     * The new ratio takes effect on the next measure pass, because no layout request is made here.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
    
    private float ratio = 0;
    
    public RatioImageView(@NonNull Context context) {
        super(context);
    }
    
    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = heightMeasureSpec;
        if (ratio != 0) {
            // Example: ratio 2.0 and width 600 give an exact height of 300; the int cast drops any
            // fraction.
            heightSpec = MeasureSpec.makeMeasureSpec((int) (width/ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
