package ctrip.android.map.adapter.google.model;

import ctrip.android.map.adapter.model.CAdapterMapClickPointModel;
import ctrip.android.map.adapter.model.CAdapterMapPointPixel;
import ctrip.android.map.adapter.type.CAdapterMapType;

/**
 * A clicked point as the page reports it; poiId is set for a click on a POI.
 */
public class CAdapterGoogleMapClickPointModel {
    public double lat;
    public double lng;
    public double x;
    public double y;
    public String poiId;

    public CAdapterMapClickPointModel toCAdapterMapClickPointModel() {
        CAdapterMapClickPointModel model = new CAdapterMapClickPointModel();
        model.setMapType(CAdapterMapType.GOOGLE.getValue());
        model.setCoordinate(new CAdapterGoogleCoordinate(lat, lng).convertCAdapterMapCoordinate());
        model.setPixel(new CAdapterMapPointPixel(x, y));
        model.setPoiId(poiId);
        return model;
    }
}
