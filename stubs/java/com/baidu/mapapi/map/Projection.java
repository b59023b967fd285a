// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
// Web-Mercator projection between the map's points and the view's pixels at the current zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180.0) / 360.0 * 256.0 * Math.pow(2, zoom);
    }

    static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256.0 * Math.pow(2, zoom);
    }

    /**
     * Only the status's zoom and target are used, so a rotated or tilted map projects as if flat
     * and north-up, unlike the SDK, which follows rotation and overlook.
     */
    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.rawStatus();
        double x = worldX(latLng.longitude, status.zoom) - worldX(status.target.longitude, status.zoom) + map.viewWidth() / 2.0;
        double y = worldY(latLng.latitude, status.zoom) - worldY(status.target.latitude, status.zoom) + map.viewHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreenLocation(map.rawStatus(), point);
    }

    LatLng fromScreenLocation(MapStatus status, Point point) {
        double scale = 256.0 * Math.pow(2, status.zoom);
        double wx = worldX(status.target.longitude, status.zoom) + point.x - map.viewWidth() / 2.0;
        double wy = worldY(status.target.latitude, status.zoom) + point.y - map.viewHeight() / 2.0;
        double longitude = wx / scale * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * wy / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
