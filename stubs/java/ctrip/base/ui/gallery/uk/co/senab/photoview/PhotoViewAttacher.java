// Stand-in for the platform UI library's zoom helper of PhotoView: only its tap listener type.
package ctrip.base.ui.gallery.uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
