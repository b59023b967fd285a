package ctrip.android.map.adapter.model;

/**
 * What a marker click tells its listener.
 */
public class CAdapterMapMarkerInfo {
    private String identify;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
