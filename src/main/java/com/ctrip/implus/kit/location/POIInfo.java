package com.ctrip.implus.kit.location;

import ctrip.android.map.model.CtripLatLng;

/**
 * A place near the agent, as the nearby search gives it.
 */
public class POIInfo {
    public double latitude;
    public double longitude;
    public String placeID;
    public String title;
    public String subTitle;
    public String url;
    public String vicinity;
    public CtripLatLng.CTLatLngType from;
}
