package ctrip.android.map.adapter.model;

/**
 * The map style (normal, satellite, ...) per engine, by the engine's own name.
 */
public class CAdapterMapTypeIdOptions {
    public String baiduMapTypeId;
    public String googleMapTypeId;
}
