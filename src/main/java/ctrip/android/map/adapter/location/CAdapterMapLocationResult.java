/*
 * Pairs whether locating succeeded with the found coordinate. It can be built at once with both
 * values, or empty and filled through the setters.
 */
package ctrip.android.map.adapter.location;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;

/**
 * Whether the user was located, and where.
 */
public class CAdapterMapLocationResult {
    private boolean success;
    /**
     * Null until set when the empty constructor is used; success is then false.
     */
    private CAdapterMapCoordinate coordinate;

    public CAdapterMapLocationResult(boolean success, CAdapterMapCoordinate coordinate) {
        this.success = success;
        this.coordinate = coordinate;
    }

    public CAdapterMapLocationResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public CAdapterMapCoordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(CAdapterMapCoordinate coordinate) {
        this.coordinate = coordinate;
    }
}
