/*
 * Wraps feature layer options for the page. The class has no fields, so each entry it creates
 * carries no data from its source options.
 */
package ctrip.android.map.adapter.google.model;

import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature layer as the page takes it.
 */
public class CAdapterGoogleMapFeatureLayerOptions {

    public static List<CAdapterGoogleMapFeatureLayerOptions> createListFromLayerOptions(List<CAdapterMapFeatureLayerOptions> layerOptions) {
        List<CAdapterGoogleMapFeatureLayerOptions> list = new ArrayList<>();
        // Null entries are dropped, so the result can be shorter than the input. A null input list
        // throws on iteration.
        for (CAdapterMapFeatureLayerOptions options : layerOptions) {
            if (options != null) {
                list.add(new CAdapterGoogleMapFeatureLayerOptions());
            }
        }
        return list;
    }
}
