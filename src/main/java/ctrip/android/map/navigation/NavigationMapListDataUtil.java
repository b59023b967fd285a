/*
 * Builds the list of navigation apps offered in a chooser dialog and remembers the user's pick
 * order between sessions. getShowMapDialogDataList classifies the trip with getLocationType. It
 * then passes every NavigationMapType through filterMap, which checks SDK flavour, region,
 * behaviour type, config and installation. Finally sort reorders the survivors by the key list
 * stored in CTKVStorage. saveCurrentSelectedMap writes that list as a JSON array with the chosen
 * app first, so the next sort puts it at the top. Storage and JSON failures are swallowed, leaving
 * enum order.
 */
package ctrip.android.map.navigation;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.model.CTMapNavigationModel;
import ctrip.android.map.navigation.model.CTMapPoiMarkerModel;
import ctrip.android.map.navigation.model.NavigationDialogDataModel;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.android.map.navigation.util.CTMapNavigationConfigUtil;
import ctrip.android.map.navigation.util.CTMapNavigationMCDConfigUtil;
import ctrip.android.map.navigation.widget.NavigationMapItemModel;
import ctrip.foundation.storage.CTKVStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class NavigationMapListDataUtil {
    /**
     * The storage calls pass this same domain as a literal string, and the two must stay equal for
     * the saved order to be read back.
     */
    private static final String MAPKEYS_DOMAIN = "navigation_mapkeys_domain";
    private static final String MAPKEYS_KEY = "navigation_mapkeys_key2";

    /**
     * Trip classification used by filtering and by the Google recommendation. ALL_ABROAD means
     * every checked point is outside China; INCLUDE_TAIWAN_ABROAD means at least one point is
     * abroad or in Taiwan; OTHER covers everything else.
     */
    private enum LocationType {
        INCLUDE_TAIWAN_ABROAD,
        ALL_ABROAD,
        OTHER
    }

    NavigationMapListDataUtil() {
    }

    /**
     * Identity comparison suffices because enum constants are singletons.
     */
    private static boolean contains(List<NavigationMapType> mapTypeList, NavigationMapType mapType) {
        for (NavigationMapType type : mapTypeList) {
            if (mapType == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * A map survives only if all three conditions hold. TENCENT needs a non-international SDK and
     * location OTHER. BEIJING needs an international SDK, a behaviour other than POIMARKER, and
     * openBeijingMap. Every map also needs its package installed. Example: TENCENT for a Taiwan
     * destination gets INCLUDE_TAIWAN_ABROAD and is dropped even if installed.
     */
    private static List<NavigationMapType> filterMap(List<NavigationMapType> mapList, CTMapNavigationBehaviorType sdkType, LocationType locationType) {
        if (mapList == null) {
            return new ArrayList();
        }
        boolean isInternationalSDK = CTNavigationExternalApiProvider.isInternationalSDK();
        List<NavigationMapType> filterMapList = new ArrayList<>();
        for (NavigationMapType mapType : mapList) {
            if ((mapType != NavigationMapType.TENCENT || (!isInternationalSDK && locationType != LocationType.ALL_ABROAD && locationType != LocationType.INCLUDE_TAIWAN_ABROAD)) && ((mapType != NavigationMapType.BEIJING || (isInternationalSDK && sdkType != CTMapNavigationBehaviorType.POIMARKER && CTMapNavigationConfigUtil.openBeijingMap())) && CTNavigationExternalApiProvider.isAppInstalled(mapType.getPackageName()))) {
                filterMapList.add(mapType);
            }
        }
        return filterMapList;
    }

    /**
     * Returns every map type and gates only BEIJING, by the same rule as filterMap; no
     * installation check is made here.
     */
    static List<NavigationMapType> getInstalledMapListWidthSDKType(CTMapNavigationBehaviorType sdkType) {
        boolean isInternationalSDK = CTNavigationExternalApiProvider.isInternationalSDK();
        List<NavigationMapType> installedMapTypeList = new ArrayList<>();
        for (NavigationMapType mapType : NavigationMapType.values()) {
            if (mapType != NavigationMapType.BEIJING || (isInternationalSDK && sdkType != CTMapNavigationBehaviorType.POIMARKER && CTMapNavigationConfigUtil.openBeijingMap())) {
                installedMapTypeList.add(mapType);
            }
        }
        return installedMapTypeList;
    }

    /**
     * For a trip from the user's location only getToLatLng is tested. Abroad is checked before
     * Taiwan, so a point counted as abroad never reaches the Taiwan test. Any other extra,
     * including null, gives OTHER.
     */
    private static LocationType getLocationType(Object extra) {
        if (extra instanceof CTMapNavigationModel) {
            CTMapNavigationModel navigationModel = (CTMapNavigationModel) extra;
            if (navigationModel.isNavigateFromUserLocation()) {
                if (NavigationRegionUtil.isAbroad(navigationModel.getToLatLng())) {
                    return LocationType.ALL_ABROAD;
                }
                if (NavigationRegionUtil.isTaiwan(navigationModel.getToLatLng())) {
                    return LocationType.INCLUDE_TAIWAN_ABROAD;
                }
            } else {
                // Both ends must be abroad for ALL_ABROAD. A single abroad or Taiwan end, such as
                // mainland to Taiwan, gives INCLUDE_TAIWAN_ABROAD.
                boolean isFromAbroad = NavigationRegionUtil.isAbroad(navigationModel.getFromLatLng());
                boolean isToAbroad = NavigationRegionUtil.isAbroad(navigationModel.getToLatLng());
                if (isFromAbroad && isToAbroad) {
                    return LocationType.ALL_ABROAD;
                }
                boolean isFromTaiwan = NavigationRegionUtil.isTaiwan(navigationModel.getFromLatLng());
                boolean isToTaiwan = NavigationRegionUtil.isTaiwan(navigationModel.getToLatLng());
                if (isFromAbroad || isToAbroad || isFromTaiwan || isToTaiwan) {
                    return LocationType.INCLUDE_TAIWAN_ABROAD;
                }
            }
        } else if (extra instanceof CTMapPoiMarkerModel) {
            CTMapPoiMarkerModel markerModel = (CTMapPoiMarkerModel) extra;
            if (NavigationRegionUtil.isAbroad(markerModel.getLatLng())) {
                return LocationType.ALL_ABROAD;
            }
            if (NavigationRegionUtil.isTaiwan(markerModel.getLatLng())) {
                return LocationType.INCLUDE_TAIWAN_ABROAD;
            }
        }
        return LocationType.OTHER;
    }

    /**
     * Google gets the recommend flag only when the config switch is on and the trip is ALL_ABROAD;
     * showDisclaimers follows the same condition.
     */
    static NavigationDialogDataModel getShowMapDialogDataList(CTMapNavigationBehaviorType behaviorType, Object extra) {
        List<NavigationMapItemModel> recommendMapList = new ArrayList<>();
        LocationType locationType = getLocationType(extra);
        List<NavigationMapType> showMapList = getShowMapList(behaviorType, locationType);
        boolean isSupportRecommendGoogleMap = CTMapNavigationMCDConfigUtil.openNavigateRecommendFlag();
        for (NavigationMapType mapType : showMapList) {
            NavigationMapItemModel mapItemModel = new NavigationMapItemModel(mapType);
            mapItemModel.showRecommend = mapType == NavigationMapType.GOOGLE && isSupportRecommendGoogleMap && locationType == LocationType.ALL_ABROAD;
            recommendMapList.add(mapItemModel);
        }
        // A trailing item with a null map type is appended only when at least one map is shown, so
        // an empty result stays empty. saveCurrentSelectedMap skips items with a null map type.
        if (recommendMapList.size() > 0) {
            recommendMapList.add(new NavigationMapItemModel(null));
        }
        NavigationDialogDataModel dataModel = new NavigationDialogDataModel();
        dataModel.mapList = recommendMapList;
        dataModel.showDisclaimers = isSupportRecommendGoogleMap && locationType == LocationType.ALL_ABROAD;
        return dataModel;
    }

    private static List<NavigationMapType> getShowMapList(CTMapNavigationBehaviorType behaviorType, LocationType locationType) {
        // Filtering runs before sorting, so stored keys for hidden or uninstalled apps are
        // ignored.
        return sort(filterMap(new ArrayList(Arrays.asList(NavigationMapType.values())), behaviorType, locationType));
    }

    /**
     * Stores the key of selectedType first, then the keys of the other listed maps in their
     * current order. It skips null-type items and the selected type so that key is not written
     * twice. Any exception, such as a null selectedType or list, aborts before setString and
     * leaves the stored order unchanged.
     */
    static void saveCurrentSelectedMap(List<NavigationMapItemModel> mapItemModels, NavigationMapType selectedType) {
        try {
            List<String> selectedKeyList = new ArrayList<>();
            selectedKeyList.add(selectedType.getKey());
            Iterator<NavigationMapItemModel> it = mapItemModels.iterator();
            while (true) {
                if (it.hasNext()) {
                    NavigationMapType existType = it.next().mapType;
                    if (existType != null && existType != selectedType) {
                        selectedKeyList.add(existType.getKey());
                    }
                } else {
                    // Written under MAPKEYS_KEY as a JSON array of key strings, the format sort
                    // parses back.
                    CTKVStorage.getInstance().setString("navigation_mapkeys_domain", MAPKEYS_KEY, JSON.toJSONString(selectedKeyList));
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stored keys are read into a LinkedHashSet, which keeps saved order and drops duplicates.
     * Each filtered map matching a key is added in that order, then the remaining filtered maps
     * follow in their incoming order. Example: stored [kB, kA] with filtered [A, B, C] gives [B,
     * A, C]. Stored keys with no filtered map are skipped.
     */
    private static List<NavigationMapType> sort(List<NavigationMapType> filterMap) {
        if (filterMap == null || filterMap.isEmpty()) {
            return new ArrayList();
        }
        Set<String> selectedKeySet = new LinkedHashSet<>();
        try {
            // Missing storage or malformed JSON is swallowed, leaving the set empty, so the
            // filtered list is returned as is.
            String jsonString = CTKVStorage.getInstance().getString("navigation_mapkeys_domain", MAPKEYS_KEY, null);
            if (jsonString != null) {
                List<String> selectedKeyList = JSON.parseArray(jsonString, String.class);
                if (selectedKeyList != null) {
                    selectedKeySet.addAll(selectedKeyList);
                }
            }
        } catch (Exception e) {
        }
        if (selectedKeySet.isEmpty()) {
            return filterMap;
        }
        List<NavigationMapType> sortMapList = new ArrayList<>();
        for (String selectedKey : selectedKeySet) {
            for (NavigationMapType mapType : filterMap) {
                if (selectedKey != null && selectedKey.equals(mapType.getKey())) {
                    sortMapList.add(mapType);
                }
            }
        }
        // contains keeps a map that already came from a stored key from being added twice.
        for (NavigationMapType mapType : filterMap) {
            if (!contains(sortMapList, mapType)) {
                sortMapList.add(mapType);
            }
        }
        return sortMapList;
    }
}
