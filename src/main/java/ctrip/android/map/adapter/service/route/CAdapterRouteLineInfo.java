/*
 * Mutable description of one found route. The points list is kept by reference and is null until
 * set.
 */
package ctrip.android.map.adapter.service.route;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import java.util.List;

/**
 * One route found: its points, length (m) and duration (s).
 */
public class CAdapterRouteLineInfo {
    private List<CAdapterMapCoordinate> points;
    /**
     * Length in metres as a double; it stays 0 until set.
     */
    private double distance;
    /**
     * Duration in seconds, e.g. 90 means a minute and a half; it stays 0 until set.
     */
    private double duration;

    public List<CAdapterMapCoordinate> getPoints() {
        return points;
    }

    public void setPoints(List<CAdapterMapCoordinate> points) {
        this.points = points;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
