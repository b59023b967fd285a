package ctrip.android.map.adapter.crn;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * The page's group of markers: it holds the marker views off screen while their icons are drawn,
 * at the size the page laid it out.
 */
public class CRNAdapterMapMarkersContainerView extends ReactViewGroup {
    private float showWidth;
    private float showHeight;

    public CRNAdapterMapMarkersContainerView(ThemedReactContext reactContext) {
        super(reactContext);
    }

    public void onSizeGotten(float width, float height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }
}
