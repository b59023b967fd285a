/*
 * Describes a polyline: its points, stroke colour, width and style, and optional texture settings
 * (index list, icon name list, default icon name). Setters store references and values without
 * checks or copying.
 */
package ctrip.android.map.adapter.overlay;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.foundation.ProguardKeep;

import java.util.List;

@ProguardKeep
public class CPolylineOptions extends COverlayOptions {
    /**
     * 线条上的点
     */
    private List<CAdapterMapCoordinate> points;

    /**
     * 描边颜色
     */
    private int strokeColor;

    /**
     * 描边宽度
     */
    private double strokeWeight;

    /**
     * 线条样式
     */
    private String strokeStyle;

    /**
     * 是否需要细化路线
     */
    private Boolean isThined;
    /**
     * 纹理索引数组
     */
    private List<Integer> textureIndexList;
    /**
     * 纹理颜色图片名称数组
     */
    private List<String> textureIconList;

    /**
     * 默认纹理颜色图片名称
     */
    private String textureIconNormal;

    /**
     * Boxed Boolean, so null means unset and stays distinct from an explicit false.
     */
    public Boolean getIsThined() {
        return isThined;
    }

    /**
     * The setter keeps the caller's list reference, so later edits to that list show here. Null
     * until set.
     */
    public List<CAdapterMapCoordinate> getPoints() {
        return points;
    }

    /**
     * Zero when unset, as the int field has no initializer.
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    public String getStrokeStyle() {
        return strokeStyle;
    }

    /**
     * 0.0 when unset.
     */
    public double getStrokeWeight() {
        return strokeWeight;
    }

    public List<String> getTextureIconList() {
        return textureIconList;
    }

    public String getTextureIconNormal() {
        return textureIconNormal;
    }

    /**
     * Null until set. The texture lists are stored independently, with no check that their sizes
     * or contents agree.
     */
    public List<Integer> getTextureIndexList() {
        return textureIndexList;
    }

    public void setIsThined(Boolean isThined) {
        this.isThined = isThined;
    }

    public void setPoints(List<CAdapterMapCoordinate> points) {
        this.points = points;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeStyle(String strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public void setStrokeWeight(double strokeWeight) {
        this.strokeWeight = strokeWeight;
    }

    public void setTextureIconList(List<String> textureIconList) {
        this.textureIconList = textureIconList;
    }

    /**
     * Stored as given alongside the texture icon list, with no check against that list.
     */
    public void setTextureIconNormal(String textureIconNormal) {
        this.textureIconNormal = textureIconNormal;
    }

    public void setTextureIndexList(List<Integer> textureIndexList) {
        this.textureIndexList = textureIndexList;
    }
}
