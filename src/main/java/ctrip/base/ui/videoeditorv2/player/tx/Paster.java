package ctrip.base.ui.videoeditorv2.player.tx;

import android.graphics.Bitmap;

/**
 * A picture laid over the video from startTime to endTime, at x, y with the given width.
 */
public class Paster {
    public Bitmap pasterBitmap;
    public long startTime;
    public long endTime;
    public float x;
    public float y;
    public float width;
}
