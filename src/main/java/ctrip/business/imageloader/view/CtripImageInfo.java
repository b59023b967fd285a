/*
 * Holds facts about a shown image that load listeners receive: its pixel size, a GIF duration in
 * milliseconds and its Animatable. All fields are mutable and have no checks.
 */
package ctrip.business.imageloader.view;

import android.graphics.drawable.Animatable;

/**
 * Size and animation of an image that was shown.
 */
public class CtripImageInfo {
    private int width;
    private int height;
    /**
     * Until the setters run, each field keeps the Java default, 0 or null.
     */
    private int gifDurationMs;
    /**
     * Lets a listener start or stop playback. It is null when none was set.
     */
    private Animatable animatable;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGifDurationMs() {
        return gifDurationMs;
    }

    public void setGifDurationMs(int gifDurationMs) {
        this.gifDurationMs = gifDurationMs;
    }

    public Animatable getAnimatable() {
        return animatable;
    }

    public void setAnimatable(Animatable animatable) {
        this.animatable = animatable;
    }
}
