// Stand-in for the Baidu location SDK's LocationClientOption: keeps the options the code sets.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy, Battery_Saving, Device_Sensors}

    public LocationMode locationMode;
    public String coorType;
    public boolean openGps;
    public int scanSpan;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    /**
     * Stores nothing here; the real option sets automatic change notifications.
     */
    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
    }
}
