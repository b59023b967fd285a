package ctrip.android.map.adapter.model;

/**
 * How a picture of the map is taken.
 */
public class CAdapterMapShotOptions {
    public int snapshotMode;
}
