/*
 * Shows a chooser of map apps for a destination and, when the user picks one, builds that app's
 * route URI and launches it. popMapNavigationDialog checks its input, gets the app list from
 * NavigationMapListDataUtil, and shows a toast instead of the dialog when the list is empty. The
 * click handler notifies the caller, saves the pick, then calls navigate. navigate builds the URI
 * with buildNavigationUri and launches an ACTION_VIEW Intent bound to the chosen app's package.
 * Each app gets its own URI format and its own mode spelling.
 */
package ctrip.android.map.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import ctrip.android.map.navigation.externalapi.CTNavigationExternalApiProvider;
import ctrip.android.map.navigation.language.CTNavigationLanguageData;
import ctrip.android.map.navigation.language.CTNavigationLanguageManager;
import ctrip.android.map.navigation.model.CTMapNavigationLatLng;
import ctrip.android.map.navigation.model.CTMapNavigationModel;
import ctrip.android.map.navigation.model.NavigationDialogDataModel;
import ctrip.android.map.navigation.type.CTMapNavigationBehaviorType;
import ctrip.android.map.navigation.type.NavigationMapType;
import ctrip.android.map.navigation.widget.NavigationMapDialogManager;
import ctrip.android.map.navigation.widget.NavigationMapItemModel;

/**
 * Offers the installed map apps for a route and hands the route to the one the user picks, by an
 * Intent on that app's URI scheme, with the points converted to the coordinate system the app reads.
 */
public class CTMapNavigationManager {

    public static void popMapNavigationDialog(final Activity activity, final CTMapNavigationModel navigationModel,
                                              final NavigationMapDialogManager.OnItemClickListener listener) {
        // A missing destination returns here silently, because buildNavigationUri reads the
        // destination unconditionally. A null from point is fine, since the model then starts at
        // the user's location.
        if (activity == null || navigationModel == null || navigationModel.getToLatLng() == null) {
            return;
        }
        NavigationDialogDataModel dataModel = NavigationMapListDataUtil.getShowMapDialogDataList(
                CTMapNavigationBehaviorType.NAVIGATE, navigationModel);
        // Only the list inside dataModel is checked: a null or empty list shows the no-map toast
        // and skips the dialog.
        if (dataModel.mapList == null || dataModel.mapList.isEmpty()) {
            CTNavigationExternalApiProvider.showToast(CTNavigationLanguageManager.getLanguageText(
                    CTNavigationLanguageData.getNoMapToastData()));
            return;
        }
        NavigationMapDialogManager.showDialog(activity, dataModel, new NavigationMapDialogManager.OnItemClickListener() {
            @Override
            public void onItemClick(NavigationMapItemModel model, List<NavigationMapItemModel> mapList) {
                // The caller's listener runs first, even for a click with no model or map type, so
                // it sees every click, including ones that lead to no navigation.
                if (listener != null) {
                    listener.onItemClick(model, mapList);
                }
                if (model == null || model.mapType == null) {
                    return;
                }
                // The pick is saved before the launch, so it is recorded whether or not the app
                // then starts.
                NavigationMapListDataUtil.saveCurrentSelectedMap(mapList, model.mapType);
                navigate(activity, navigationModel, model.mapType);
            }
        });
    }

    static void navigate(Activity activity, CTMapNavigationModel model, NavigationMapType mapType) {
        String uri = buildNavigationUri(activity, model, mapType);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Setting the package means only the chosen app can handle the URI, the https Google link
        // included; starting the Intent is left to NavigationUtil.startThirdMapActivity.
        intent.setPackage(mapType.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        NavigationUtil.startThirdMapActivity(activity, intent, uri, mapType, CTMapNavigationBehaviorType.NAVIGATE);
    }

    /**
     * Joins the two values with Java's default double text, e.g. 31.2304 and 121.4737 give
     * "31.2304,121.4737"; the Tencent, Google and Baidu links use this format.
     */
    private static String latLng(SimpleLatLng latLng) {
        return latLng.getLatitude() + "," + latLng.getLongitude();
    }

    static String buildNavigationUri(Activity activity, CTMapNavigationModel model, NavigationMapType mapType) {
        // The from point is used only when the model does not start at the user. Otherwise from
        // and fromPoint stay null, and each branch below drops the origin or replaces it.
        CTMapNavigationLatLng from = model.isNavigateFromUserLocation() ? null : model.getFromLatLng();
        SimpleLatLng fromPoint = from == null ? null : GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(from, mapType);
        // The destination is always converted; popMapNavigationDialog has already rejected a null
        // one on the dialog path.
        SimpleLatLng toPoint = GeoConvertCoreFroNavigation.convertLatLngAdapterMapType(model.getToLatLng(), mapType);
        String fromName = NavigationUtil.transAddressTitle(model.getFromAddress(), true);
        String toName = NavigationUtil.transAddressTitle(model.getToAddress(), false);
        String mode = model.getNavigateMode();
        // The calling app's package name identifies the source to the Gaode, Tencent and Baidu
        // links; the Google link does not carry it.
        String source = activity.getPackageName();
        StringBuilder sb = new StringBuilder();
        switch (mapType) {
            // Gaode takes latitude and longitude as separate values, and the s-parameters are left
            // out when there is no start. Example: from (30.1, 120.2) to (30.5, 120.6) gives
            // ...&slat=30.1&slon=120.2&sname=A&dlat=30.5&dlon=120.6&dname=B&dev=0&t=<mode>.
            case GAODE:
                sb.append("amapuri://route/plan/?sourceApplication=").append(source);
                if (fromPoint != null) {
                    sb.append("&slat=").append(fromPoint.getLatitude()).append("&slon=").append(fromPoint.getLongitude())
                            .append("&sname=").append(fromName);
                }
                sb.append("&dlat=").append(toPoint.getLatitude()).append("&dlon=").append(toPoint.getLongitude())
                        .append("&dname=").append(toName).append("&dev=0&t=")
                        .append(NavigationUtil.convertGaodeNavigationMode(mode));
                break;
            case TENCENT:
                sb.append("qqmap://map/routeplan?type=").append(NavigationUtil.convertTencentNavigationMode(mode));
                if (fromPoint != null) {
                    sb.append("&from=").append(fromName).append("&fromcoord=").append(latLng(fromPoint));
                } else {
                    // Tencent always gets an origin: with no from point, the link asks for
                    // CurrentLocation instead of dropping the parameter.
                    sb.append("&fromcoord=CurrentLocation");
                }
                sb.append("&to=").append(toName).append("&tocoord=").append(latLng(toPoint)).append("&referer=").append(source);
                break;
            case GOOGLE:
                // Google gets an https URL rather than an app scheme. With no start point the
                // origin parameter is omitted, and the travel mode comes from NavigationUtil.
                sb.append("https://www.google.com/maps/dir/?api=1");
                if (fromPoint != null) {
                    sb.append("&origin=").append(latLng(fromPoint));
                }
                sb.append("&destination=").append(latLng(toPoint)).append("&travelmode=")
                        .append(NavigationUtil.convertGoogleNavigationMode(mode));
                break;
            case BAIDU:
            case BEIJING:
            // BAIDU, BEIJING and every type not listed above share the baidumap direction link;
            // they differ only in how coord_type is spelled.
            default: {
                // Inside China the points were converted to BD09; elsewhere they keep their own system.
                String coordType = NavigationRegionUtil.isChina(model.getToLatLng()) ? "BD09"
                        : model.getToLatLng().getCoordinateType();
                sb.append("baidumap://map/direction?");
                if (fromPoint != null) {
                    // The trailing "&" lets the destination follow. With no origin, the query
                    // begins directly at destination=.
                    sb.append("origin=latlng:").append(latLng(fromPoint)).append("|name:").append(fromName).append("&");
                }
                // coord_type is chosen from the destination alone and also describes the origin's
                // values. It is then spelled by the Beijing converter for BEIJING and by the Baidu
                // converter for every other type.
                sb.append("destination=latlng:").append(latLng(toPoint)).append("|name:").append(toName)
                        .append("&coord_type=").append(mapType == NavigationMapType.BEIJING
                                ? NavigationUtil.convertBeijingMapCooType(coordType) : NavigationUtil.convertBaiduCooType(coordType))
                        .append("&mode=").append(NavigationUtil.convertBaiduNavigationMode(mode)).append("&src=").append(source);
                break;
            }
        }
        return sb.toString();
    }
}
