package com.ctrip.implus.kit.location;

import java.io.Serializable;

/**
 * The place picked to send as a location message.
 */
public class LocationParams implements Serializable {
    public double lng;
    public double lat;
    public String address;
    public String country;
    public String city;
    public String poiname;
    public String thumburl;
}
