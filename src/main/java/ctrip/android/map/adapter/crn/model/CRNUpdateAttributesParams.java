package ctrip.android.map.adapter.crn.model;

import ctrip.android.map.adapter.model.CAdapterMapCoordinate;

/**
 * A marker update from the page: its new point and its animation.
 */
public class CRNUpdateAttributesParams {
    public CAdapterMapCoordinate point;
    public Params params;

    public static class Params {
        public int animation = -1;
    }
}
