package ctrip.android.map.navigation.widget;

import ctrip.android.map.navigation.type.NavigationMapType;

/**
 * One row of the map chooser: a map app (null for the cancel row), marked when recommended.
 */
public class NavigationMapItemModel {
    public final NavigationMapType mapType;
    public boolean showRecommend;

    public NavigationMapItemModel(NavigationMapType mapType) {
        this.mapType = mapType;
    }
}
