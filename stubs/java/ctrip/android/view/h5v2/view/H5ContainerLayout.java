// Stand-in for the platform Hybrid container's root layout (the platform's Hybrid library, not rebuilt).
// A pre-rendered page waits off screen to the right and slides into place when shown.
package ctrip.android.view.h5v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class H5ContainerLayout extends FrameLayout {
    private boolean horizontalSlide;

    public H5ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the page enters and leaves sideways. */
    public void setHorizontalSlide(boolean horizontalSlide) {
        this.horizontalSlide = horizontalSlide;
    }

    /** A pre-rendered page is laid out but kept off screen until slide2CorrectPosition. */
    public void setSupportPreRender(boolean supportPreRender) {
        if (supportPreRender && horizontalSlide) {
            setTranslationX(getResources().getDisplayMetrics().widthPixels);
        }
    }

    /** Slides the page into place over duration milliseconds. */
    public void slide2CorrectPosition(int duration) {
        animate().translationX(0).setDuration(duration).start();
    }
}
