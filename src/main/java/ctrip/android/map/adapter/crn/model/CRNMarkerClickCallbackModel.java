package ctrip.android.map.adapter.crn.model;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;

/**
 * What the page hears when a marker is clicked.
 */
public class CRNMarkerClickCallbackModel {
    public String identify;
    public CAdapterMapCoordinate coordinate;
}
