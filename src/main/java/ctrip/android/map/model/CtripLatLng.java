package ctrip.android.map.model;

public class CtripLatLng {
    /**
     * 坐标点类型
     */
    public enum CTLatLngType {
        /** 没有坐标系 */
        COMMON,
        /** Baidu坐标系 */
        BAIDU,
        /** GPS坐标系 */
        GPS
    }

    /** 纬度，度为单位 */
    public double latitude;
    /** 经度，度为单位 */
    public double longitude;

    /**
     * 是否是百度坐标系
     * 用{@link #mCTLatLngType}代替
     */
    public boolean isBaiduLatLng = false;

    /**
     * 标识坐标点的类型
     */
    public CTLatLngType mCTLatLngType = CTLatLngType.COMMON;

    /**
     * 获取坐标位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param type      坐标类型
     */
    public CtripLatLng(double latitude, double longitude, CTLatLngType type) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.mCTLatLngType = type;
        // Only BAIDU sets the legacy flag. GPS and COMMON points leave isBaiduLatLng false, so
        // code that still reads the boolean sees GPS points as non-Baidu.
        if (type == CTLatLngType.BAIDU) {
            isBaiduLatLng = true;
        }
    }

    /**
     * 获取没有坐标系的坐标点
     */
    public CtripLatLng(double latitude, double longitude) {
        this(latitude, longitude, CTLatLngType.COMMON);
    }

    /**
     * 获取坐标位置
     *
     * @param latitude      纬度
     * @param longitude     经度
     * @param isBaiduLatLng 是否是百度坐标系
     * @deprecated 已废弃 请使用 {@link #CtripLatLng(double, double, CTLatLngType)}
     */
    @Deprecated
    public CtripLatLng(double latitude, double longitude, boolean isBaiduLatLng) {
        // The legacy flag maps true to BAIDU and false to COMMON. A GPS type can never come from
        // this constructor.
        this(latitude, longitude, isBaiduLatLng ? CTLatLngType.BAIDU : CTLatLngType.COMMON);
    }
}
