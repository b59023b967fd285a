/*
 * Holds a route returned by the page and copies it into a CAdapterRouteLineInfo, converting each
 * point back from Google coordinates.
 */
package ctrip.android.map.adapter.google.model;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.service.route.CAdapterRouteLineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A route the page found: its points, distance in meters and duration in seconds.
 */
public class CAdapterGoogleRouteResultModel {
    public List<CAdapterGoogleCoordinate> points;
    public double distance;
    public double duration;

    public CAdapterRouteLineInfo toCAdapterRouteLineInfo() {
        CAdapterRouteLineInfo info = new CAdapterRouteLineInfo();
        List<CAdapterMapCoordinate> list = new ArrayList<>();
        // Missing points give the info an empty list rather than null. Order is kept point for
        // point.
        if (points != null) {
            for (CAdapterGoogleCoordinate point : points) {
                list.add(point.convertCAdapterMapCoordinate());
            }
        }
        info.setPoints(list);
        info.setDistance(distance);
        info.setDuration(duration);
        return info;
    }
}
