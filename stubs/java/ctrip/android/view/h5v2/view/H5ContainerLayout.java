// Stand-in for the platform Hybrid container's root layout (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class H5ContainerLayout extends FrameLayout {
    public H5ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
