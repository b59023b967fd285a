/*
 * Holds one GPS fix (longitude, latitude, timestamp). getDistance works out the great-circle
 * distance in meters with the spherical law of cosines on a sphere of radius 6371393 m. toString
 * writes the comma-separated line that GPSCheck stores in its file and parses back.
 */
package com.ctrip.ubt.mobile.metric.worm;

import java.util.Locale;

public class GPSModel {
    private static final double EARTH_RADIUS = 6371393; // 平均半径,单位：m；简化的地球是个圆球.
    //gps
    private double longitude;
    private double latitude;
    //ts 时间戳
    private long ts;

    public GPSModel(double longitude, double latitude, long ts) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.ts = ts;
    }

    /**
     * 计算两点间距离
     *
     * @param gpsModel
     * @return 距离以米的形式返回
     */
    public double getDistance(GPSModel gpsModel) {
        // A null point is treated as zero meters away.
        if (gpsModel == null) {
            return 0;
        }

        // 经纬度（角度）转弧度。弧度用作参数，以调用Math.cos和Math.sin
        double radiansAX = Math.toRadians(this.longitude); // A经弧度
        double radiansAY = Math.toRadians(this.latitude); // A纬弧度
        double radiansBX = Math.toRadians(gpsModel.longitude); // B经弧度
        // The cosine below is clamped to [-1, 1] so rounding cannot make acos return NaN. Example:
        // equal points give 1 and so 0 m; one degree of latitude apart on one meridian gives about
        // 111,200 m.
        double radiansBY = Math.toRadians(gpsModel.latitude); // B纬弧度

        // 公式中“cosβ1cosβ2cos（α1-α2）+sinβ1sinβ2”的部分，得到Math.acos的参数
        double cos = Math.cos(radiansAY) * Math.cos(radiansBY)
                * Math.cos(radiansAX - radiansBX) + Math.sin(radiansAY)
                * Math.sin(radiansBY);
        // 反余弦值
        double acos = Math.acos(Math.max(-1, Math.min(1, cos)));
        // 最终结果
        return EARTH_RADIUS * acos;
    }

    @Override
    public String toString() {
        // Locale.US forces a dot as the decimal separator, which Double.valueOf in GPSCheck needs;
        // for example, (1.5, 2.25, 1000) gives "1.500000,2.250000,1000".
        return String.format(Locale.US, "%f,%f,%d", longitude, latitude, ts);
    }
}
