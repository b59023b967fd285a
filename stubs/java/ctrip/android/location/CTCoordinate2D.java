// Stand-in for the travel platform's location SDK: one located point.
package ctrip.android.location;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class CTCoordinate2D implements Serializable, Cloneable {
    public double longitude;
    public double latitude;
    public double accuracy;
    public CTCoordinateType coordinateType = CTCoordinateType.UNKNOWN;
    public String provider = "";
    /** When the fix was taken, in milliseconds since the epoch. */
    public long timestampFromUpdate;

    public CTCoordinate2D() {
    }

    public CTCoordinate2D(double longitude, double latitude) {
        this(longitude, latitude, 0, CTCoordinateType.UNKNOWN);
    }

    public CTCoordinate2D(double longitude, double latitude, double accuracy, CTCoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
        this.coordinateType = coordinateType;
        this.timestampFromUpdate = System.currentTimeMillis();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public JSONObject toJSONObjectForHybrid() {
        JSONObject object = new JSONObject();
        try {
            object.put("lat", latitude);
            object.put("lng", longitude);
            object.put("accuracy", accuracy);
            object.put("type", coordinateType.name().toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public CTCoordinate2D clone() {
        try {
            return (CTCoordinate2D) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "CTCoordinate2D{lat=" + latitude + ", lng=" + longitude + ", accuracy=" + accuracy + ", type=" + coordinateType + "}";
    }
}
