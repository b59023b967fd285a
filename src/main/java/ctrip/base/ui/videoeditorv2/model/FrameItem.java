package ctrip.base.ui.videoeditorv2.model;

import android.graphics.Bitmap;

/**
 * One frame of the editor's frame strips: its video time (ms) and, once taken, its picture.
 */
public class FrameItem {
    public long time;
    public Bitmap bitmap;

    public FrameItem(long time) {
        this.time = time;
    }
}
