/*
 * Holds crop settings: a finish text, a scale type that starts as FREE, and an aspect ratio that
 * reads 0.0 until set. Only setAspectRatio returns this for chaining; the other setters return
 * void.
 */
package ctrip.business.pic.album.core;

import java.io.Serializable;

public class AlbumCutConfig implements Serializable {
    public enum SCALE_TYPE {
        FREE, RATIO_4_3
    }

    private String finishText;
    private SCALE_TYPE scaleType = SCALE_TYPE.FREE;
    private double aspectRatio;

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setScaleType(SCALE_TYPE scaleType) {
        this.scaleType = scaleType;
    }

    public SCALE_TYPE getScaleType() {
        return scaleType;
    }

    public AlbumCutConfig setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }
}
