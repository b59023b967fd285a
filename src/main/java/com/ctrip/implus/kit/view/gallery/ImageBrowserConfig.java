/*
 * Plain settings holder passed from ImageBrowserBuilder to ImageBrowserActivity. By default it is
 * full screen with the counter hidden, the zoom transition off and the start position at 0.
 */
package com.ctrip.implus.kit.view.gallery;

import android.app.Activity;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageBrowserConfig {

    private boolean fullScreen = true;
    private boolean hideIndicator = true;
    private int position;
    private boolean zoomOut = false;//是否开启缩放动画
    /**
     * Null until setImageList is called; the builder's show refuses to launch while it is null or
     * empty.
     */
    private ArrayList<ImageItem> imageList;
    private LongClickListener longClickListener;

    /**
     * Receives the hosting activity, the pressed photo view, its zero-based page index and that
     * page's image URL.
     */
    public interface LongClickListener {
        void onLongClick(Activity activity, ImageView view, int position, String item);
    }

    public interface ClickListener {
    }

    public ArrayList<ImageItem> getImageList() {
        return imageList;
    }

    public ClickListener getClickListener() {
        return null;
    }

    public LongClickListener getLongClickListener() {
        return longClickListener;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isHideIndicator() {
        return hideIndicator;
    }

    public boolean isZoomOut() {
        return zoomOut;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setImageList(ArrayList<ImageItem> imageList) {
        this.imageList = imageList;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
