/*
 * Serializable place where the photo was taken. The constructor takes longitude first and latitude
 * second, the reverse of the usual spoken order.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * Where a photo was taken.
 */
public class Coordinate implements Serializable {
    public double longitude;
    public double latitude;

    public Coordinate(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
