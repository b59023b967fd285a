/*
 * Options holder with no fields or methods, so its instances carry no data.
 */
package ctrip.android.map.adapter.overlay;

public class CAdapterMapFeatureLayerOptions {
}
