package ctrip.base.ui.mediatools.plugin.crn;

import android.content.Context;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.camera.CTCameraView;

/**
 * The camera view as CRN places it. React Native lays out only its own views, so a layout
 * request measures and places the camera's children here.
 */
public class CRNCameraView extends CTCameraView {

    public CRNCameraView(@NonNull Context context) {
        super(context);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }
}
