/*
 * Carries per-provider map style strings (Baidu content and file name, Google, Mapbox) plus a
 * product name, all null until set. Each accessor only reads or writes its field, with no parsing
 * or validation.
 */
package ctrip.android.map.adapter.model;

import ctrip.foundation.ProguardKeep;

/**
 * 地图风格设置参数
 */
@ProguardKeep
public class CMapStyleOptions {

    private String productName;
    /**
     * 百度地图风格文件
     */
    private String baiduStyle;
    /**
     * 百度地图风格文件名字
     */
    private String baiduStyleFileName;
    /**
     * google地图风格文件
     */
    private String googleStyle;
    /**
     * mapbox地图风格文件
     */
    private String mapboxStyle;

    public String getBaiduStyle() {
        return baiduStyle;
    }

    /**
     * Kept separately from the Baidu style content, so a caller may supply either or both.
     */
    public String getBaiduStyleFileName() {
        return baiduStyleFileName;
    }

    public String getGoogleStyle() {
        return googleStyle;
    }

    public String getMapboxStyle() {
        return mapboxStyle;
    }

    public String getProductName() {
        return productName;
    }

    public void setBaiduStyle(String baiduStyle) {
        this.baiduStyle = baiduStyle;
    }

    public void setBaiduStyleFileName(String baiduStyleFileName) {
        this.baiduStyleFileName = baiduStyleFileName;
    }

    public void setGoogleStyle(String googleStyle) {
        this.googleStyle = googleStyle;
    }

    public void setMapboxStyle(String mapboxStyle) {
        this.mapboxStyle = mapboxStyle;
    }

    /**
     * Stored as given and returned by getProductName. Nothing else in this class reads it.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }
}
