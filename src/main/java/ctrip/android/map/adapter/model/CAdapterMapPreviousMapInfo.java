package ctrip.android.map.adapter.model;

import ctrip.android.map.adapter.type.CAdapterMapType;

/**
 * The engine that was tried before the one now shown, when it started loading and why it was left.
 */
public class CAdapterMapPreviousMapInfo {
    public CAdapterMapType mapType;
    public long startLoadTime;
    public String reason;

    public CAdapterMapPreviousMapInfo(CAdapterMapType mapType, long startLoadTime, String reason) {
        this.mapType = mapType;
        this.startLoadTime = startLoadTime;
        this.reason = reason;
    }

    public CAdapterMapPreviousMapInfo() {
    }
}
