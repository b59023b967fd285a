// Stand-in for the platform Hybrid container's root layout (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class H5ContainerLayout extends FrameLayout {
    public H5ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean horizontalSlide;
    private boolean supportPreRender;

    /** A pre-rendered page may be slid in sideways. */
    public void setHorizontalSlide(boolean horizontalSlide) {
        this.horizontalSlide = horizontalSlide;
    }

    public void setSupportPreRender(boolean supportPreRender) {
        this.supportPreRender = supportPreRender;
    }

    /** Slides the page from off-screen right into place over the given milliseconds. */
    public void slide2CorrectPosition(int duration) {
        if (!horizontalSlide) {
            return;
        }
        setTranslationX(getWidth());
        animate().translationX(0).setDuration(duration).start();
    }
}
