/*
 * Collects the options a map view is created with as one mutable bean. These include provider keys
 * and map IDs, Mapbox token and style URL, center, language, dark mode, zoom limits, map type
 * choice and lifecycle switches. Every getter returns its field unchanged and every setter stores
 * its argument without checks. Unset values keep their defaults: the three zoom values come from
 * the static DEFAULT_* fields, showMapType is -1, and booleans are false. The exception is
 * useTextureMapView, which is read from CAdapterMapConfigUtil once per instance at construction.
 */
package ctrip.android.map.adapter.model;

import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;
import ctrip.foundation.ProguardKeep;

/**
 * 地图初始化参数
 */
@ProguardKeep
public class CAdapterMapInitProps {

    /**
     * 出境 OverSeaMapView
     */
    private String biztype;
    /**
     * 首次进入地图后的中心点
     */
    private CAdapterMapCoordinate centerCoordinate;

    /**
     * gMS地图MapId
     */
    private String gmsMapId;
    /**
     * gMS地图key
     */
    private String gmsKey;
    /**
     * 谷歌地图Key
     */
    private String googleKey;
    /**
     * 谷歌地图MapId
     */
    private String googleMapId;
    /**
     * 暗黑模式
     * CAdapterMapDarkMode
     */
    private int darkMode;
    /**
     * 语言
     */
    private String language;
    /**
     * 地图类型
     */
    private CAdapterMapTypeIdOptions mapTypeId;
    /**
     * Mapbox的accessToken，pk开头
     */
    private String mapboxAccessToken;
    /**
     * 在定制服务器申请的专用的地图皮肤样式链接, 格式为 mapbox://styles/你的用户名/你的样式id
     */
    private String mapboxStyleUrl;
    /**
     * 默认值：CAdapterMapInitProps#DEFAULT_MAX_ZOOM
     */
    private float maxZoom = DEFAULT_MAX_ZOOM;
    /**
     * 默认值：CAdapterMapInitProps#DEFAULT_MIN_ZOOM
     */
    private float minZoom = DEFAULT_MIN_ZOOM;

    /**
     * 地图类型
     * 类型配置 CAdapterMapTypeConfig
     */
    private int showMapType = -1;

    /**
     * 是否强制使用外界传入的地图类型
     */
    private boolean forceMapType;

    /**
     * 地区
     */
    private String region;

    /**
     * 初始缩放级别
     * 默认值：CAdapterMapInitProps#DEFAULT_INIT_ZOOM
     */
    private float zoom = DEFAULT_INIT_ZOOM;

    /**
     * 是否使用TextureMapView， 默认取配置
     */
    private boolean useTextureMapView = CAdapterMapConfigUtil.isUseTextureMapViewFromMCDConfig();

    /**
     * 是否使用真实Level
     */
    private boolean realZoom;

    /**
     * 是否默认显示百度运营层
     */
    private boolean bdShowOperateLayer;

    /**
     * 是否禁用map mDestroyed生命周期处理
     */
    private boolean disableDestroyedLifecycle;

    /**
     * 是否禁用mapbox内部生命周期处理
     */
    private boolean disableMapboxInternalLifecycle;

    /**
     * 是否在主线程创建bitmap(默认->异步)
     */
    private boolean generateBitmapOnMainThread = false;

    public String getBiztype() {
        return biztype;
    }

    /**
     * Null unless setCenterCoordinate was called.
     */
    public CAdapterMapCoordinate getCenterCoordinate() {
        return centerCoordinate;
    }

    /**
     * Zero when never set, since the int field has no initializer.
     */
    public int getDarkMode() {
        return darkMode;
    }

    public String getGmsKey() {
        return gmsKey;
    }

    public String getGmsMapId() {
        return gmsMapId;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public String getGoogleMapId() {
        return googleMapId;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Null unless setMapTypeId was called.
     */
    public CAdapterMapTypeIdOptions getMapTypeId() {
        return mapTypeId;
    }

    public String getMapboxAccessToken() {
        return mapboxAccessToken;
    }

    public String getMapboxStyleUrl() {
        return mapboxStyleUrl;
    }

    /**
     * Holds DEFAULT_MAX_ZOOM as it was when this instance was constructed (20.0 unless the static
     * was changed), until setMaxZoom replaces it.
     */
    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Holds DEFAULT_MIN_ZOOM from construction time (3.0 unless the static was changed) until
     * setMinZoom.
     */
    public float getMinZoom() {
        return minZoom;
    }

    public String getRegion() {
        return region;
    }

    /**
     * -1 until setShowMapType is called, which lets readers tell "not chosen" apart from any real
     * type value.
     */
    public int getShowMapType() {
        return showMapType;
    }

    /**
     * Starts at DEFAULT_INIT_ZOOM as read at construction (10.0 unless the static was changed).
     */
    public float getZoom() {
        return zoom;
    }

    public boolean isBdShowOperateLayer() {
        return bdShowOperateLayer;
    }

    public boolean isDisableDestroyedLifecycle() {
        return disableDestroyedLifecycle;
    }

    public boolean isDisableMapboxInternalLifecycle() {
        return disableMapboxInternalLifecycle;
    }

    /**
     * False by default.
     */
    public boolean isForceMapType() {
        return forceMapType;
    }

    /**
     * False by default, per the field's own initializer.
     */
    public boolean isGenerateBitmapOnMainThread() {
        return generateBitmapOnMainThread;
    }

    public boolean isRealZoom() {
        return realZoom;
    }

    /**
     * The default comes from CAdapterMapConfigUtil at construction time, so a config change
     * affects only instances created afterwards. An explicit setUseTextureMapView overrides it.
     */
    public boolean isUseTextureMapView() {
        return useTextureMapView;
    }

    public void setBdShowOperateLayer(boolean bdShowOperateLayer) {
        this.bdShowOperateLayer = bdShowOperateLayer;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public void setCenterCoordinate(CAdapterMapCoordinate centerCoordinate) {
        this.centerCoordinate = centerCoordinate;
    }

    public void setDarkMode(int darkMode) {
        this.darkMode = darkMode;
    }

    public void setDisableDestroyedLifecycle(boolean disableDestroyedLifecycle) {
        this.disableDestroyedLifecycle = disableDestroyedLifecycle;
    }

    public void setDisableMapboxInternalLifecycle(boolean disableMapboxInternalLifecycle) {
        this.disableMapboxInternalLifecycle = disableMapboxInternalLifecycle;
    }

    public void setForceMapType(boolean forceMapType) {
        this.forceMapType = forceMapType;
    }

    public void setGenerateBitmapOnMainThread(boolean generateBitmapOnMainThread) {
        this.generateBitmapOnMainThread = generateBitmapOnMainThread;
    }

    public void setGmsKey(String gmsKey) {
        this.gmsKey = gmsKey;
    }

    public void setGmsMapId(String gmsMapId) {
        this.gmsMapId = gmsMapId;
    }

    public void setGoogleKey(String googleKey) {
        this.googleKey = googleKey;
    }

    public void setGoogleMapId(String googleMapId) {
        this.googleMapId = googleMapId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMapTypeId(CAdapterMapTypeIdOptions mapTypeId) {
        this.mapTypeId = mapTypeId;
    }

    public void setMapboxAccessToken(String mapboxAccessToken) {
        this.mapboxAccessToken = mapboxAccessToken;
    }

    public void setMapboxStyleUrl(String mapboxStyleUrl) {
        this.mapboxStyleUrl = mapboxStyleUrl;
    }

    /**
     * Stored as given. Nothing in this class compares it with minZoom or zoom.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Stored as given. No ordering against maxZoom is enforced in this class.
     */
    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setRealZoom(boolean realZoom) {
        this.realZoom = realZoom;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setShowMapType(int showMapType) {
        this.showMapType = showMapType;
    }

    public void setUseTextureMapView(boolean useTextureMapView) {
        this.useTextureMapView = useTextureMapView;
    }

    /**
     * Stored as given, without clamping to the min/max zoom fields.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * These statics are public and not final. Field initializers read them each time an instance
     * is constructed, so reassigning one changes the defaults of every instance created after that
     * point.
     */
    public static float DEFAULT_MAX_ZOOM = 20.0f;
    public static float DEFAULT_MIN_ZOOM = 3.0f;
    public static float DEFAULT_INIT_ZOOM = 10f;
}
