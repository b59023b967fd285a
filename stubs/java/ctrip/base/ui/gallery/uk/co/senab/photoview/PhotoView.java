// Stand-in for the platform UI library's zoomable picture view (its copy of PhotoView): shows the
// picture fitted to the view, without pinch zoom, and passes taps to the tap listener.
package ctrip.base.ui.gallery.uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public float getScale() {
        return 1f;
    }

    public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onViewTap(v, getWidth() / 2f, getHeight() / 2f);
            }
        });
    }
}
