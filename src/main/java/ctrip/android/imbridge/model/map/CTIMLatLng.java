/*
 * Carries a latitude and longitude in public mutable fields, tagged with the coordinate system
 * they are expressed in. The two-argument constructor tags the point as GCJ02, and the enum turns
 * a numeric type code back into a coordinate system.
 */
package ctrip.android.imbridge.model.map;

import android.text.TextUtils;

/**
 * Map 经纬度 for im sdk
 */

public class CTIMLatLng {

    //经纬度坐标标准
    public enum LatLngType {
        UNKNOWN("unknown", "未知", "0"), WGS84("wgs84", "标准坐标系", "1"), GCJ02("gcj02", "火星坐标系", "2");

        /**
         * Matches only the type code, not the English or Chinese text: "1" gives WGS84, "2" gives
         * GCJ02, and null, empty or any other string, such as "wgs84", gives UNKNOWN.
         */
        public static LatLngType getLatLngType(String type) {
            if (TextUtils.isEmpty(type)) {
                return UNKNOWN;
            }
            switch (type) {
                case "1":
                    return WGS84;
                case "2":
                    return GCJ02;
                default:
                    return UNKNOWN;
            }
        }

        private String type;//类型码
        private String enDesc;//英文描述
        private String cnDesc;//中文描述

        /**
         * Arguments come in the order English text, Chinese text, code, which differs from the
         * field order above.
         */
        LatLngType(String enDesc, String cnDesc, String type) {
            this.enDesc = enDesc;
            this.cnDesc = cnDesc;
            this.type = type;
        }

        public String getCnDesc() {
            return cnDesc;
        }

        public String getEnDesc() {
            return enDesc;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns the English text, so printing GCJ02 yields "gcj02", not the code "2".
         */
        @Override
        public String toString() {
            return enDesc;
        }
    }

    public double latitude; // 纬度

    public double longitude;// 经度

    /**
     * 坐标种类
     */
    public LatLngType mLatLngType;


    public CTIMLatLng(double lat, double lng) {
        this(lat, lng, LatLngType.GCJ02);
    }

    public CTIMLatLng(double lat, double lng, LatLngType latLngType) {
        this.latitude = lat;
        this.longitude = lng;
        this.mLatLngType = latLngType;
    }
}
