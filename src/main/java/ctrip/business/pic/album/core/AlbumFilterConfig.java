/*
 * Carries the camera settings a page passes in: system camera or filter camera, allowed ratios,
 * mask image sources, capture presets, the album config to return to, and log fields. Values set
 * through the void setters are stored by reference and read back unchanged. showFilter and
 * setReturnOrigin only turn their flags on.
 */
package ctrip.business.pic.album.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Camera settings for a shot: system or filter camera, its ratios, mask and the log fields of the
 * page that opened it.
 */
public class AlbumFilterConfig implements Serializable {
    public enum RATIO_STATE {
        RATIO_1_1, RATIO_3_4, RATIO_16_9
    }

    private String bizType;
    private String source;
    private String ext;
    private boolean showFilter;
    private boolean returnOrigin;
    private boolean systemCamera;
    /**
     * The setter stores the caller's list itself, so later changes the caller makes to it show
     * through here; null is allowed and stays null.
     */
    private ArrayList<RATIO_STATE> ratioState;
    private String cameraMaskImageUrl;
    private String cameraMaskCRNUrl;
    private ImageTakePreConfig imageTakePreConfig;
    /**
     * This AlbumConfig can hold a filterConfig of its own, so the two objects may refer to each
     * other. Java serialization writes an object already written as a back-reference, so such a
     * cycle is written once and rebuilt as a cycle.
     */
    private AlbumConfig imageSelectedConfigs;
    /**
     * A nullable Integer with a getter only; unboxing a null value to int throws
     * NullPointerException.
     */
    private Integer startRequestCode;
    /**
     * Declared as a Map, so serializing works only if the runtime map and every value in it are
     * serializable, for example a HashMap of Strings. Otherwise writing throws
     * NotSerializableException.
     */
    private Map<String, Object> logMap;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void showFilter() {
        this.showFilter = true;
    }

    public boolean isShowFilter() {
        return showFilter;
    }

    public void setReturnOrigin() {
        this.returnOrigin = true;
    }

    public boolean isReturnOrigin() {
        return returnOrigin;
    }

    public boolean isSystemCamera() {
        return systemCamera;
    }

    public void setSystemCamera(boolean systemCamera) {
        this.systemCamera = systemCamera;
    }

    public void setRatioState(ArrayList<RATIO_STATE> ratioState) {
        this.ratioState = ratioState;
    }

    public ArrayList<RATIO_STATE> getRatioState() {
        return ratioState;
    }

    public void setCameraMaskImageUrl(String cameraMaskImageUrl) {
        this.cameraMaskImageUrl = cameraMaskImageUrl;
    }

    public String getCameraMaskImageUrl() {
        return cameraMaskImageUrl;
    }

    public void setCameraMaskCRNUrl(String cameraMaskCRNUrl) {
        this.cameraMaskCRNUrl = cameraMaskCRNUrl;
    }

    public String getCameraMaskCRNUrl() {
        return cameraMaskCRNUrl;
    }

    public void setImageTakePreConfig(ImageTakePreConfig imageTakePreConfig) {
        this.imageTakePreConfig = imageTakePreConfig;
    }

    public ImageTakePreConfig getImageTakePreConfig() {
        return imageTakePreConfig;
    }

    public void setImageSelectedConfigs(AlbumConfig imageSelectedConfigs) {
        this.imageSelectedConfigs = imageSelectedConfigs;
    }

    public AlbumConfig getImageSelectedConfigs() {
        return imageSelectedConfigs;
    }

    public Integer getStartRequestCode() {
        return startRequestCode;
    }

    public Map<String, Object> getLogMap() {
        return logMap;
    }

    public void setLogMap(Map<String, Object> logMap) {
        this.logMap = logMap;
    }
}
