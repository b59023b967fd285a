/*
 * An immutable value passed to IndoorLocationListener.onIndoorLocationReceived. Its public final
 * fields are set once in the constructor.
 */
package ctrip.business.location;

import ctrip.android.map.CtripMapLatLng;

/**
 * An indoor fix: the position, the building and the floor.
 */
public class IndoorLocationResult {
    public final CtripMapLatLng latLng;
    public final String buildingID;
    public final String buildingName;
    public final String floor;

    public IndoorLocationResult(CtripMapLatLng latLng, String buildingID, String buildingName, String floor) {
        this.latLng = latLng;
        this.buildingID = buildingID;
        this.buildingName = buildingName;
        this.floor = floor;
    }

    @Override
    public String toString() {
        // Fields are printed as they are, so a null one shows as null, and latLng uses its own
        // toString.
        return "IndoorLocationResult{" + latLng + ", buildingID=" + buildingID + ", buildingName=" + buildingName
                + ", floor=" + floor + "}";
    }
}
