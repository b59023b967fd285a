/*
 * Offers the user a choice of installed map apps (AMap, Baidu Map, Google Maps) and opens the
 * chosen one, either on a route between two points or on a single marker. popMapNavigationDialog
 * rebuilds mMapList with the last saved choice first and turns it into labels for the dialog
 * proxy. The proxy's index callback then picks the entry, reads coordinates from the Bundles and
 * calls the matching open method, which builds that app's URI and starts it. The singleton shares
 * three things: the static context from getInstance, the texts and proxy from initLanguage, and a
 * preferences file holding the last choice. Call getInstance and initLanguage before
 * popMapNavigationDialog: without a proxy no dialog appears, and without texts the labels and
 * toasts look up keys in an empty map and get null.
 */
package ctrip.android.map.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.map.model.CMapModel;
import ctrip.android.map.model.CtripLatLng;
import ctrip.android.map.model.IBULatLng;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A single eagerly built instance holds all per-dialog state, so two dialogs open at the same time
 * share one mMapList.
 */
public class MapNavigationUtil {

    /**
     * 导航状态
     */
    public static int NormalNav = 1;
    /**
     * Compared by value only. OverseaNav leaves AMap out of the list, and getStrings shows its
     * empty-list toast only for these two values; any other value builds the list like NormalNav.
     */
    public static int OverseaNav = 2;

    private final String NAV_GOOGLE_MAP_NAME = "GoogleMap";
    private final String NAV_GAODE_MAP_NAME = "AMap";
    private final String NAV_BAIDU_MAP_NAME = "BaiduMap";

    /**
     * Name of the private preferences file that stores the tag of the last chosen map under
     * MAP_TAG.
     */
    private final static String MAP_CACHE_NAME = "MapNavigationUtil";
    private static final SharedPreferences mapCacheSettings;
    private static final SharedPreferences.Editor mapCacheSettingsEditor;

    //参数的key
    public static final String PARAM_LAT_STRING = "mGeoLatStr";
    /**
     * The Baidu and AMap paths read the plain lat/lon keys and the Google path reads the _google
     * keys. Bundle.getDouble returns 0.0 for a missing key, and that value then goes through
     * GeoUtils.isValidLatLng.
     */
    public static final String PARAM_LAT_STRING_GOOGLE = "mGeoLatStr_google";
    public static final String PARAM_LON_STRING = "mGeoLongStr";
    public static final String PARAM_LON_STRING_GOOGLE = "mGeoLongStr_google";


    /**
     * 选择的地图的key
     */
    private static final String MAP_TAG = "map_type_tag";
    /**
     * 高德地图的包名
     */
    public static final String PACKAGE_AUTONAVI_MAP_NAME = "com.autonavi.minimap";
    /**
     * 百度地图的包名
     */
    public static final String PACKAGE_BAIDU_MAP_NAME = "com.baidu.BaiduMap";
    /**
     * 谷歌地图的包名
     */
    public static final String PACKAGE_GOOGLE_MAP_NAME = "com.google.android.apps.maps";


    /**
     * //驾驶路线模式
     */
    public final static String NAVIGATE_MODE_DRIV = "driving";

    /**
     * //公交路线模式
     */
    public final static String NAVIGATE_MODE_TRANS = "transit";

    /**
     * //步行路线模式
     */
    public final static String NAVIGATE_MODE_WALK = "walking";

    /**
     * 高德地图（android）支持的最小版本
     */
    private final static double AUTO_NAVI_SUPPORT_MIN_VERSION_NO = 413;

    /**
     * 高德地图（android）支持的最小版本(版本号)
     */
    private final static double AUTO_NAVI_SUPPORT_MIN_VERSION_CODE = 153;

    /**
     * 高德地图标签
     */
    private final static String AUTONAVI_MAP_TAG = "autonavi";

    /**
     * 百度地图标签
     */
    private final static String BAIDU_MAP_TAG = "baidu";

    /**
     * 谷歌地图标签
     */
    private final static String GOOGLE_MAP_TAG = "google";

    /**
     * Replaced by every getInstance call, so the context passed most recently is the one used for
     * install checks, the isFinishing check and every startActivity, including those from a dialog
     * opened earlier.
     */
    private static Context mContext;

    /**
     * Looked up by keys such as key_hotel_map_start_point, key_hotel_map_baidu_name and
     * key_hotel_map_navigation_not_support_tip. It starts as an empty map, so every lookup yields
     * null until initLanguage supplies one.
     */
    private Map<String, String> mLanguageMap;

    /**
     * Stays null until initLanguage sets it; while null, popMapNavigationDialog builds the list
     * but shows nothing.
     */
    private CTMapAlertDialogProxy mCTMapAlertDialogProxy;

    /**
     * 地图列表
     */
    @NonNull
    private ArrayList<CMapModel> mMapList = new ArrayList<>();

    /**
     * 选中地图app的回调
     */
    public interface OnMapSelectedCallback {
        public void selectedMapCallback(String selectedMapTagValaue);
    }

    public interface OnItemSelectedListener {
        /**
         * The index refers to the items array passed to showDialog, which getStrings fills in
         * mMapList order.
         */
        public void onItemSelected(int whichButton);
    }

    public static interface CTMapAlertDialogProxy {
        /**
         * Implementations show the items and report the tapped position through the listener; the
         * listener is what opens the map.
         */
        public void showDialog(Context context, String items[], OnItemSelectedListener onItemSelectedListener);
    }

    static {
        // Runs when the class is first used, so FoundationContextHolder must already hold a
        // context by then or this line fails.
        mapCacheSettings = FoundationContextHolder.getContext().getSharedPreferences(MAP_CACHE_NAME,
                Context.MODE_PRIVATE);
        // One editor serves every saveSelectMap call.
        mapCacheSettingsEditor = mapCacheSettings.edit();
    }

    /**
     * Created eagerly when the class loads, after the static block has set up the preferences.
     */
    @NonNull
    private static MapNavigationUtil instance = new MapNavigationUtil();

    private MapNavigationUtil() {
        // Gives the map a non-null default so lookups made before initLanguage return null rather
        // than throwing.
        mLanguageMap = new HashMap<>();
    }

    @NonNull
    public static MapNavigationUtil getInstance(Context context) {
        // The context is stored before the shared instance is returned, so it takes effect for
        // every caller, not just this one.
        mContext = context;
        return instance;
    }

    public void initLanguage(Map<String, String> languageMap, CTMapAlertDialogProxy ctMapAlertDialogProxy) {
        // Both references are stored as given and replace whatever an earlier call set.
        mLanguageMap = languageMap;
        mCTMapAlertDialogProxy = ctMapAlertDialogProxy;
    }

    /**
     * Escapes only the characters that would end or split a query value (%, &, # and space), so
     * other text such as Chinese names stays as it is.
     */
    private static String encodeName(String name) {
        // "%" is replaced first so that the escapes added by the later replacements are not
        // escaped again. For example, "A&B 1" becomes "A%26B%201"; with "%" done last, the "%26"
        // would turn into "%2526".
        return name == null ? null : name.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace(" ", "%20");
    }

    /**
     * 两点都不为空时规划两点之间的路线，否则只标注不为空的那个点
     */
    private void openBaiduMap(@Nullable IBULatLng spotPosition, @Nullable String spotName, @Nullable IBULatLng targetPosition,
                              @Nullable String targetName, String latlngType,
                              @Nullable String navigateMode) {
        // With neither point there is nothing to show, so no intent is built or started.
        if (spotPosition == null && targetPosition == null) {
            return;
        }
        Intent intent = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Both points present gives a direction request. Blank names fall back to the
            // localized start and end labels.
            if (spotPosition != null && targetPosition != null) {
                String spotStr = StringUtil.emptyOrNull(spotName) ? mLanguageMap.get("key_hotel_map_start_point")
                        : spotName;
                String targetStr = StringUtil.emptyOrNull(targetName) ? mLanguageMap.get("key_hotel_map_end_point")
                        : targetName;
                // The URI is written in Android's intent: form, and the "#Intent;...;end" part
                // appended below is what Intent.parseUri reads for the scheme and target package.
                sb.append("intent://map/direction?");
                sb.append("origin=latlng:").append(spotPosition.getLatitude()).append(",")
                        .append(spotPosition.getLongitude());
                sb.append("|name:").append(encodeName(spotStr));
                sb.append("&destination=latlng:").append(targetPosition.getLatitude()).append(",")
                        .append(targetPosition.getLongitude());
                sb.append("|name:").append(encodeName(targetStr));
                // Null or empty modes become "driving", so the direction URI always carries a
                // mode; other values are passed through as given.
                sb.append(String.format("&mode=%s", (navigateMode == null || navigateMode.isEmpty()) ? "driving"
                        : navigateMode));
            } else {
                // Only one point is non-null here, and the marker is placed on that point.
                IBULatLng latlng = spotPosition == null ? targetPosition : spotPosition;
                // The name belongs to whichever point is shown. An empty name means no title is
                // appended below.
                String name = spotPosition == null ? targetName : spotName;
                if (latlng != null) {
                    double lat = latlng.getLatitude();
                    double lng = latlng.getLongitude();
                    sb.append("intent://map/marker?location=").append(lat).append(",").append(lng);
                }
                if (!StringUtil.emptyOrNull(name)) {
                    sb.append("&title=").append(encodeName(name)).append("&content=").append(encodeName(name));
                }
            }
            // Added in both branches; the proxy always passes a non-empty value, so the gcj02
            // default applies only to direct calls with an empty type.
            if (!StringUtil.emptyOrNull(latlngType)) {
                sb.append("&coord_type=").append(latlngType);
            } else {
                sb.append("&coord_type=").append("gcj02");// 高德定位
            }
            // The fragment selects the bdapp scheme and limits the intent to the Baidu Map
            // package.
            sb.append("&src=ctrip|ctripWiress").append(
                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            LogUtil.d("baidu intentUri" + sb.toString());
            // A malformed URI makes parseUri throw; the catch below logs it and shows the
            // not-supported tip.
            intent = Intent.parseUri(sb.toString(), 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());

            CommonUtil
                    .showToast(mLanguageMap
                            .get("key_hotel_map_navigation_not_support_tip"));
        }
        // Exceptions thrown by startActivity are not caught in this method; they reach the catch
        // in openBaiduMapProxy, which only prints the stack trace.
        mContext.startActivity(intent);

    }

    private void openBaiduMapProxy(@Nullable IBULatLng spotPosition, @Nullable String spotName, @Nullable IBULatLng targetPosition,
                                   @Nullable String targetName, CtripLatLng.CTLatLngType type,
                                   String navigateMode) {
        // Maps the coordinate type to Baidu's coord_type: COMMON gives gcj02, BAIDU gives bd09ll,
        // and GPS or a null type keep wgs84.
        String coord_type = "wgs84"; // GPS 坐标
        if (type == CtripLatLng.CTLatLngType.COMMON) {
            coord_type = "gcj02";// 高德地图,和网络定位坐标系
        } else if (type == CtripLatLng.CTLatLngType.BAIDU) {
            coord_type = "bd09ll";
        }

        // Failures that escape openBaiduMap only print a stack trace here, with no toast.
        try {
            openBaiduMap(spotPosition, spotName, targetPosition, targetName, coord_type, navigateMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGoogleMap(@Nullable IBULatLng spotPosition, @Nullable String spotName, @Nullable IBULatLng targetPosition,
                               @Nullable String targetName,
                               @Nullable String navigateMode) {
        // Returns without starting anything when both points are null.
        if (spotPosition == null && targetPosition == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();

        if (spotPosition != null && targetPosition != null) {

            // A route uses an http maps URL with saddr and daddr. Names are not sent in this
            // branch, and directionsmode is added only for a non-empty mode, passed as given, e.g.
            // "walking".
            sb.append("http://maps.google.com/maps?");

            sb.append("saddr=").append(spotPosition.getLatitude())
                    .append(",").append(spotPosition.getLongitude());
            sb.append("&daddr=").append(targetPosition.getLatitude())
                    .append(",").append(targetPosition.getLongitude());

            if (!StringUtil.emptyOrNull(navigateMode)) {
                sb.append(String.format("&directionsmode=%s", navigateMode));
            }
        } else {
            // Only one point is non-null here, so latlng is the one being shown.
            IBULatLng latlng = spotPosition == null ? targetPosition : spotPosition;
            double latitude = latlng.getLatitude();
            double longitude = latlng.getLongitude();


            // A single point opens a geo: URI. The label is the shown point's name if non-empty,
            // else none.
            sb.append("geo:").append(latitude).append(",").append(longitude);

            if (spotPosition != null && !StringUtil.emptyOrNull(spotName)) {
                sb.append("?q=").append(encodeName(spotName));
            } else if (spotPosition == null && !StringUtil.emptyOrNull(targetName)) {
                sb.append("?q=").append(encodeName(targetName));
            }
        }
        // The intent names Google Maps' MapsActivity explicitly, so no app chooser appears; if
        // that activity cannot be started, the catch shows the not-supported tip.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(sb.toString()));
        intent.addFlags(0);
        intent.setClassName(PACKAGE_GOOGLE_MAP_NAME,
                "com.google.android.maps.MapsActivity");
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("start google map exception:" + e);
            CommonUtil
                    .showToast(mLanguageMap
                            .get("key_hotel_map_navigation_not_support_tip"));
        }
    }

    private void openAutoNaviMap(@Nullable IBULatLng spotPosition, @Nullable String spotName, @Nullable IBULatLng targetPosition,
                                 @Nullable String targetName,
                                 @Nullable String navigateMode) {
        if (spotPosition == null && targetPosition == null) {
            return;
        }
        try {
            // Uses versionCode, not the version name. A missing package yields 0, so with a
            // minimum of 153 an uninstalled or older AMap shows the tip and returns before any URI
            // is built.
            double versionNo = getVersionCode(mContext,
                    PACKAGE_AUTONAVI_MAP_NAME);
            LogUtil.d("versionNo:" + versionNo);
            if (versionNo < AUTO_NAVI_SUPPORT_MIN_VERSION_CODE) {
                CommonUtil
                        .showToast(mLanguageMap
                                .get("key_hotel_map_navigation_not_support_tip"));
                return;
            }
            StringBuilder sb = new StringBuilder();
            // A route carries start and end coordinates and names, and blank names fall back to
            // the localized start and end labels.
            if (spotPosition != null && targetPosition != null) {
                sb.append("androidamap://route").append("?sourceApplication=ctrip");
                sb.append("&slat=").append(spotPosition.getLatitude())
                        .append("&slon=").append(spotPosition.getLongitude());
                sb.append("&sname=").append(
                        encodeName(StringUtil.emptyOrNull(spotName) ? mLanguageMap
                                .get("key_hotel_map_start_point") : spotName));
                sb.append("&dlat=").append(targetPosition.getLatitude())
                        .append("&dlon=").append(targetPosition.getLongitude());
                sb.append("&dname=").append(
                        encodeName(StringUtil.emptyOrNull(targetName) ? mLanguageMap
                                .get("key_hotel_map_end_point") : targetName));

            } else {
                // A single point opens the map view, with poiname added only when the shown point
                // has a non-empty name.
                sb.append("androidamap://viewMap?sourceApplication=ctrip");
                if (spotPosition != null) {
                    if (!StringUtil.emptyOrNull(spotName)) {
                        sb.append("&poiname=").append(encodeName(spotName));
                    }
                    sb.append("&lat=").append(spotPosition.getLatitude())
                            .append("&lon=").append(spotPosition.getLongitude());
                } else {
                    if (!StringUtil.emptyOrNull(targetName)) {
                        sb.append("&poiname=").append(encodeName(targetName));
                    }
                    sb.append("&lat=").append(targetPosition.getLatitude())
                            .append("&lon=").append(targetPosition.getLongitude());
                }
            }
            sb.append("&dev=0&m=0");
            // t defaults to 2, which covers null, empty, "driving" and any unrecognized mode.
            // Matching is case-insensitive, so "Transit" gives 1 and "WALKING" gives 4.
            int t = 2;
            if (navigateMode != null && !navigateMode.isEmpty()) {
                if (MapNavigationUtil.NAVIGATE_MODE_TRANS.equalsIgnoreCase(navigateMode)) {
                    t = 1;
                } else if (MapNavigationUtil.NAVIGATE_MODE_WALK.equalsIgnoreCase(navigateMode)) {
                    t = 4;
                }
            }
            sb.append("&t=").append(t);
            // An implicit VIEW intent limited to the AMap package; any failure to start it lands
            // in the catch and shows the tip.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(sb.toString()));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage(PACKAGE_AUTONAVI_MAP_NAME);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("start auto naviMap exception:" + e);
            CommonUtil
                    .showToast(mLanguageMap
                            .get("key_hotel_map_navigation_not_support_tip"));
        }
    }

    /**
     * 根据当前的app选择添加地图
     */
    private void initialMapList(int nav) {
        // A fresh list is needed before addLastMapToTop, because that method appends the
        // remembered map to mMapList; reusing the old list would keep entries from an earlier
        // dialog.
        mMapList = new ArrayList<>();
        // The remembered map goes first, and its tag is skipped below so it is not listed twice.
        // For example, with all three apps installed, Google saved and NormalNav, the list is
        // Google, AMap, Baidu.
        String mapTagAddFirst = addLastMapToTop(nav);
        //国内的才会出现高德地图
        if (nav != OverseaNav
                && DeviceUtil.isAppInstalled(mContext,
                PACKAGE_AUTONAVI_MAP_NAME)
                && !AUTONAVI_MAP_TAG.equals(mapTagAddFirst)) {
            CMapModel autoNavi = new CMapModel();
            autoNavi.setName(mLanguageMap.get("key_hotel_map_gaode_name"));
            autoNavi.setTag(AUTONAVI_MAP_TAG);
            mMapList.add(autoNavi);
        }
        if (DeviceUtil.isAppInstalled(mContext,
                PACKAGE_BAIDU_MAP_NAME)
                && !BAIDU_MAP_TAG.equals(mapTagAddFirst)) {
            CMapModel baiduMap = new CMapModel();
            baiduMap.setName(mLanguageMap.get("key_hotel_map_baidu_name"));
            baiduMap.setTag(BAIDU_MAP_TAG);
            mMapList.add(baiduMap);
        }
        if (DeviceUtil.isAppInstalled(mContext,
                PACKAGE_GOOGLE_MAP_NAME)
                && !GOOGLE_MAP_TAG.equals(mapTagAddFirst)) {
            CMapModel googleMap = new CMapModel();
            googleMap.setName(mLanguageMap.get("key_hotel_map_google_name"));
            googleMap.setTag(GOOGLE_MAP_TAG);
            mMapList.add(googleMap);
        }
    }

    /**
     * 将上次选择的地图添加到地图中
     *
     * @param navigatorStyle
     *            国内地图还是国际地图
     * @return 上次选择的地图标示
     */
    @Nullable
    private String addLastMapToTop(int navigatorStyle) {
        // Returns the saved tag as read, including an unknown tag or one whose app is no longer
        // installed; in both cases nothing is placed first.
        String mapTagAddFirst = mapCacheSettings.getString(MAP_TAG, "");
        if (!StringUtil.emptyOrNull(mapTagAddFirst)) {
            if (mapTagAddFirst.equals(BAIDU_MAP_TAG)) {
                if (DeviceUtil.isAppInstalled(mContext, PACKAGE_BAIDU_MAP_NAME)) {
                    CMapModel baidu = new CMapModel();
                    baidu.setName(mLanguageMap.get("key_hotel_map_baidu_name"));
                    baidu.setTag(BAIDU_MAP_TAG);
                    mMapList.add(baidu);
                }
            } else if (navigatorStyle != OverseaNav
                    && mapTagAddFirst.equals(AUTONAVI_MAP_TAG)) {
                if (DeviceUtil.isAppInstalled(mContext,
                        PACKAGE_AUTONAVI_MAP_NAME)) {
                    CMapModel autoNavi = new CMapModel();
                    autoNavi.setName(mLanguageMap
                            .get("key_hotel_map_gaode_name"));
                    autoNavi.setTag(AUTONAVI_MAP_TAG);
                    mMapList.add(autoNavi);
                }
            } else if (mapTagAddFirst.equals(GOOGLE_MAP_TAG)) {
                if (DeviceUtil.isAppInstalled(mContext,
                        PACKAGE_GOOGLE_MAP_NAME)) {
                    CMapModel gooleMap = new CMapModel();
                    gooleMap.setName(mLanguageMap
                            .get("key_hotel_map_google_name"));
                    gooleMap.setTag(GOOGLE_MAP_TAG);
                    mMapList.add(gooleMap);
                }
            }
        }
        return mapTagAddFirst;
    }

    /**
     * 展示地图导航的入口
     *
     * @param spotCoordsBundle
     *            起点坐标
     * @param spotName
     *            起点名称
     * @param targetCoordsBundle
     *            终点坐标
     * @param dpName
     *            终点名称
     * @param navigationState
     *            国内地图导航还是国际地图导航
     * @param type
     *            坐标系的类型
     * @param navigateType
     *            路线模式
     */
    public void popMapNavigationDialog(@NonNull final Bundle spotCoordsBundle, @Nullable final String spotName, @NonNull final Bundle targetCoordsBundle,
                                       @Nullable final String dpName, final int navigationState,
                                       final CtripLatLng.CTLatLngType type, final String navigateType) {
        // The list must be built before getStrings, which derives the labels and the empty-list
        // toast from it.
        initialMapList(navigationState);
        String[] attr = getStrings(navigationState);
        // size() counts any entry, so a Bundle holding only unrelated keys still lets the dialog
        // open.
        if (attr != null && (spotCoordsBundle.size() > 0 || targetCoordsBundle.size() > 0)) {
            if (mCTMapAlertDialogProxy != null) {
                // The callback reads mMapList when the item is tapped, not when the dialog opens,
                // so a later popMapNavigationDialog call changes which map an index selects.
                mCTMapAlertDialogProxy.showDialog(mContext, attr, new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        LogUtil.d("onItemSelected message");
                        LogUtil.d("onItemSelected=" + index);
                        // Indexes at or beyond the list size are ignored.
                        if (index < mMapList.size()) {
                            CMapModel mapModel = mMapList.get(index);
                            if (BAIDU_MAP_TAG.equals(mapModel.getTag())) {
                                // Points that GeoUtils rejects are passed as null, so a single bad
                                // point gives a marker on the other one and two bad points open
                                // nothing.
                                IBULatLng spotLatLng = new IBULatLng(spotCoordsBundle.getDouble(PARAM_LAT_STRING), spotCoordsBundle.getDouble(PARAM_LON_STRING));
                                IBULatLng targetLatLng = new IBULatLng(targetCoordsBundle.getDouble(PARAM_LAT_STRING), targetCoordsBundle.getDouble(PARAM_LON_STRING));
                                openBaiduMapProxy(GeoUtils.isValidLatLng(spotLatLng) ? spotLatLng : null, spotName, GeoUtils.isValidLatLng(targetLatLng) ? targetLatLng : null, dpName, type, navigateType);
                                // The tag is saved after the open call, which catches its own
                                // failures, so a choice is remembered even when the app could not
                                // be started.
                                if (mapModel.getTag() != null && !mapModel.getTag().isEmpty()) {
                                    saveSelectMap(mapModel.getTag());
                                }
                            } else if (GOOGLE_MAP_TAG.equals(mapModel.getTag())) {
                                // Google reads the _google keys, so the Bundles may carry
                                // different coordinates for it.
                                IBULatLng spotLatLng = new IBULatLng(spotCoordsBundle.getDouble(PARAM_LAT_STRING_GOOGLE), spotCoordsBundle.getDouble(PARAM_LON_STRING_GOOGLE));
                                IBULatLng targetLatLng = new IBULatLng(targetCoordsBundle.getDouble(PARAM_LAT_STRING_GOOGLE), targetCoordsBundle.getDouble(PARAM_LON_STRING_GOOGLE));
                                openGoogleMap(GeoUtils.isValidLatLng(spotLatLng) ? spotLatLng : null, spotName, GeoUtils.isValidLatLng(targetLatLng) ? targetLatLng : null, dpName, navigateType);
                                if (mapModel.getTag() != null && !mapModel.getTag().isEmpty()) {
                                    saveSelectMap(mapModel.getTag());
                                }
                            } else if (AUTONAVI_MAP_TAG.equals(mapModel.getTag())) {
                                // Uses the same plain keys as the Baidu path. The tag is saved
                                // below even when the version check stops the launch.
                                IBULatLng spotLatLng = new IBULatLng(spotCoordsBundle.getDouble(PARAM_LAT_STRING), spotCoordsBundle.getDouble(PARAM_LON_STRING));
                                IBULatLng targetLatLng = new IBULatLng(targetCoordsBundle.getDouble(PARAM_LAT_STRING), targetCoordsBundle.getDouble(PARAM_LON_STRING));
                                openAutoNaviMap(GeoUtils.isValidLatLng(spotLatLng) ? spotLatLng : null, spotName, GeoUtils.isValidLatLng(targetLatLng) ? targetLatLng : null, dpName, navigateType);
                                if (mapModel.getTag() != null && !mapModel.getTag().isEmpty()) {
                                    saveSelectMap(mapModel.getTag());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取导航方式对话框列表
     */
    @Nullable
    private String[] getStrings(int type) {
        // Returns null when the list is empty, after a toast chosen by type; for types other than
        // the two constants no toast is shown.
        String attr[] = null;
        if (mMapList.size() == 0) {
            if (type == OverseaNav) {
                CommonUtil
                        .showToast(mLanguageMap
                                .get("key_hotel_map_no_google_map_tip"));
            } else if (type == NormalNav) {
                CommonUtil.showToast(mLanguageMap
                        .get("key_hotel_map_no_map_tip"));
            }
        } else {
            // Labels are copied in list order so that the dialog index matches mMapList. A label
            // is null when its language key is missing.
            attr = new String[mMapList.size()];
            int k = 0;
            for (CMapModel map : mMapList) {
                attr[k] = map.getName();
                k++;
            }
            // 页面正在关闭时不弹出对话框
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                // The list stays built, but a null result stops popMapNavigationDialog from
                // showing the dialog.
                attr = null;
            }
        }
        return attr;
    }

    private void saveSelectMap(String key) {
        // commit() writes synchronously, so the next initialMapList already sees this tag.
        mapCacheSettingsEditor.putString(MAP_TAG, key);
        mapCacheSettingsEditor.commit();
    }

    private double getVeisonName(@NonNull Context context, String packageName) {
        String versionName = "";
        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return !StringUtil.emptyOrNull(versionName) ? Double.parseDouble(versionName.replace(".", "")) : 0;
    }

    /**
     * Returns the installed versionCode, or 0 when the package is not found, which keeps
     * openAutoNaviMap below its minimum.
     */
    private int getVersionCode(@NonNull Context context, String packageName) {
        int versionName = 0;
        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionName = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
