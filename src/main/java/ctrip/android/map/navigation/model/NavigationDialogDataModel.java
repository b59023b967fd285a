package ctrip.android.map.navigation.model;

import java.util.List;

import ctrip.android.map.navigation.widget.NavigationMapItemModel;

/**
 * The rows of the map chooser (the last, with no map, cancels) and whether the disclaimer shows.
 */
public class NavigationDialogDataModel {
    public List<NavigationMapItemModel> mapList;
    public boolean showDisclaimers;
}
