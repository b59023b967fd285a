// Stand-in for the travel platform's base-business library: CtripFloatDebugView, a floating
// icon over a screen's content; it can be dragged, and a tap calls its open listener.
package ctrip.android.basebusiness.debug;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CtripFloatDebugView extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    private final ImageView imageView;
    private OnOpenListener onOpenListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public CtripFloatDebugView(Context context, int imageRes) {
        super(context);
        imageView = new ImageView(context);
        imageView.setImageResource(imageRes);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.onOpenListener = listener;
    }

    /** Places the icon topMargin from the top and leftMargin from the left of the content. */
    public void setImageMargin(int topMargin, int leftMargin) {
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        imageView.setLayoutParams(params);
    }

    public void setImageBounds(int width, int height) {
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    public ColorFilter getColorFilter() {
        return imageView.getColorFilter();
    }

    public void setColorFilter(ColorFilter filter) {
        imageView.setColorFilter(filter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the icon are taken; the content below gets every other touch.
                if (x < imageView.getLeft() || x > imageView.getRight() || y < imageView.getTop() || y > imageView.getBottom()) {
                    return false;
                }
                downX = x;
                downY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging || Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                    dragging = true;
                    params.leftMargin += (int) (x - downX);
                    params.topMargin += (int) (y - downY);
                    imageView.setLayoutParams(params);
                    downX = x;
                    downY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && onOpenListener != null) {
                    onOpenListener.onOpen();
                }
                return true;
            default:
                return true;
        }
    }
}
