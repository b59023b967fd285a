/*
 * Builds the provider-specific map view inside a CAdapterMapView and falls back to other providers
 * when one reports that it cannot be used. initCreateMapView chooses a starting type from debug
 * overrides, remote config, the network region and the force flag, then expands it into an ordered
 * fallback list. createOrSwitchMap loads each provider class by reflection, adds the view to the
 * container and waits for its availability callback. An unavailable map is destroyed and removed,
 * and the next type in the list is tried. The map currently in use is tracked so that the
 * lifecycle calls can be forwarded to it.
 */
package ctrip.android.map.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.listener.OnAdapterMapAvailableListener;
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
import ctrip.android.map.adapter.model.CAdapterMapLogStep;
import ctrip.android.map.adapter.model.CAdapterMapPreviousMapInfo;
import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;
import ctrip.android.map.adapter.util.CAdapterMapDebugSwitchMapUtil;
import ctrip.android.map.adapter.util.CAdapterMapLogUtil;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class CAdapterMapInstanceCreator {

    private static final String TAG = CAdapterMapInstanceCreator.class.getName();
    /**
     * Provider classes are named by string and loaded at runtime, so a build without a given
     * adapter still compiles; loading that class then simply fails.
     */
    private static final String BAIDU_CLASS = "ctrip.android.map.adapter.baidu.CAdapterBaiduMapView";
    private static final String GOOGLE_JS_CLASS = "ctrip.android.map.adapter.google.CAdapterGoogleMapView";
    private static final String GMS_CLASS = "ctrip.android.map.adapter.gms.CAdapterGMSMapView";
    private static final String MAPBOX_CLASS = "ctrip.android.map.adapter.mapbox.CAdapterMapboxMapView";

    private final CAdapterMapView mAdapterMapView;
    private final CAdapterMapInitProps mInitProps;
    /**
     * The map view that receives lifecycle calls. It is null before creation, after a failed
     * creation, or after an unavailable map is discarded.
     */
    private ICAdapterMap mCurrentMapView;

    CAdapterMapInstanceCreator(CAdapterMapView mAdapterMapView,
                               CAdapterMapInitProps props) {
        this.mAdapterMapView = mAdapterMapView;
        this.mInitProps = props;
    }

    /**
     * getConstructor finds only public constructors, so each provider class must publicly declare
     * a (Context, CAdapterMapInitProps) constructor. Any lookup or instantiation error is thrown
     * on to the caller.
     */
    private View createMapViewByClass(final String QName) throws Throwable {
        @SuppressLint("PrivateApi")
        Class cls = Class.forName(QName);
        @SuppressLint("PrivateApi")
        Constructor constructor = cls.getConstructor(Context.class, CAdapterMapInitProps.class);
        constructor.setAccessible(true);
        return (View) constructor.newInstance(mAdapterMapView.getContext(), mInitProps);
    }

    /**
     * Returns null for any type it does not map to a class, including a null type.
     */
    private View createMapViewInstance(CAdapterMapType mapType) throws Throwable {
        if (mapType == CAdapterMapType.BAIDU) {
            return createMapViewByClass(BAIDU_CLASS);
        } else if (mapType == CAdapterMapType.GOOGLE) {
            return createMapViewByClass(GOOGLE_JS_CLASS);
        } else  if (mapType == CAdapterMapType.GMS) {
            return createMapViewByClass(GMS_CLASS);
        } else if (mapType == CAdapterMapType.MAPBOX) {
            return createMapViewByClass(MAPBOX_CLASS);
        }
        return null;
    }

    /**
     * Tries mapTypeList.get(index). Callers pass either 0 or index + 1 after checking the list
     * size, so the index stays inside the list.
     */
    private void createOrSwitchMap(final List<CAdapterMapType> mapTypeList,
                                   final int index,
                                   CAdapterMapPreviousMapInfo previousMapInfo) {

        // Catches a null list from getDemoteMapTypeList when the type is not one of the four known
        // ones.
        if (mapTypeList == null || mapTypeList.size() == 0) {
            CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.CREATE_INSTANCE_FAIL, "mapTypeList is null return", null);
            return;
        }

        // Checked on every attempt, including retries started from the availability callback, so
        // no new map is attached to a destroyed container.
        if (mAdapterMapView.hasCallDestroy()) {
            CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.CREATE_INSTANCE_FAIL, "map hasCallDestroy return", null);
            return;
        }

        final CAdapterMapType mapType = mapTypeList.get(index);
        View mapView = null;
        String errorMsg = null;
        try {
            mapView = createMapViewInstance(mapType);
        } catch (Throwable exception) {
            errorMsg = exception.toString();
        }
        // A creation failure is logged and ends this attempt here. Only an unavailable-map
        // callback moves on to the next type in the list.
        if (mapView == null) {
            CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.CREATE_INSTANCE_FAIL,
                    "createMapViewInstance error," + errorMsg, mapType, null);
            return;
        }

        // Both casts sit outside the try block, so the loaded class must implement both
        // interfaces.
        final ICAdapterMap iCAdapterMap = (ICAdapterMap) mapView;
        final ICAdapterMapInternal iCAdapterMapInternal = (ICAdapterMapInternal) mapView;
        // Set before availability is known, so lifecycle calls that arrive in the meantime still
        // reach the new view.
        mCurrentMapView = iCAdapterMap;
        // The info is null on the first attempt; on a fallback it carries what the failed map
        // reported in its callback.
        iCAdapterMapInternal.setPreviousMapInfo(previousMapInfo);
        mAdapterMapView.addView(mapView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final View finalMapView = mapView;
        iCAdapterMapInternal.setOnAdapterMapAvailableListener(new OnAdapterMapAvailableListener() {
            @Override
            public void onMapAvailableResult(boolean mapAvailable, CAdapterMapPreviousMapInfo previousMapInfo) {
                if (mapAvailable) {
                    CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.ON_MAP_AVAILABLE, "onMapAvailableResult=" + mapAvailable, iCAdapterMap.getAdapterMapType());
                    mAdapterMapView.onMapInstanceAvailable(iCAdapterMap);
                } else {
                    CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.ON_MAP_NOT_AVAILABLE, "onMapAvailableResult=" + mapAvailable, iCAdapterMap.getAdapterMapType());
                    iCAdapterMap.onDestroy();
                    // The reference is cleared only if it still points at this map, so a newer
                    // current map is left untouched.
                    if (mCurrentMapView == iCAdapterMap) {
                        mCurrentMapView = null;
                    }
                    mAdapterMapView.removeView(finalMapView);
                    //create next map view
                    if (mapTypeList.size() > index + 1) {
                        // Recurses with the info received from the failed map. For example, in the
                        // list [GOOGLE, MAPBOX], a GOOGLE view reporting unavailable leads to the
                        // MAPBOX view being created at index 1.
                        createOrSwitchMap(mapTypeList, index + 1, previousMapInfo);
                    } else {
                        Log.e(TAG, " no map Switch");
                    }
                }
            }
        });
    }

    /**
     * Used when getInitMapType returns null, which happens when the configured show type converts
     * to null and there is no debug override.
     */
    private static CAdapterMapType getDefaultMapType() {
        return isInternationalizedSDK() ? CAdapterMapType.GOOGLE : CAdapterMapType.BAIDU;
    }

    /**
     * The requested type always comes first, followed by its fallbacks. GOOGLE falls back to
     * MAPBOX when the Mapbox adapter is present and to BAIDU otherwise; GMS falls back to MAPBOX;
     * BAIDU and MAPBOX have no fallback.
     */
    private static List<CAdapterMapType> getDemoteMapTypeList(CAdapterMapType adapterMapType) {
        if (adapterMapType == CAdapterMapType.GOOGLE) {
            if (isInternationalizedSDK()) {
                return Arrays.asList(CAdapterMapType.GOOGLE, CAdapterMapType.MAPBOX);
            } else {
                return Arrays.asList(CAdapterMapType.GOOGLE, CAdapterMapType.BAIDU);
            }
        } else if (adapterMapType == CAdapterMapType.BAIDU) {
            return Collections.singletonList(CAdapterMapType.BAIDU);

        } else if (adapterMapType == CAdapterMapType.GMS) {
            return Arrays.asList(CAdapterMapType.GMS, CAdapterMapType.MAPBOX);

        } else if (adapterMapType == CAdapterMapType.MAPBOX) {
            return Collections.singletonList(CAdapterMapType.MAPBOX);
        }
        return null;
    }

    /**
     * A debug override wins over everything else. For GOOGLE with config enabled, force false and
     * a non-overseas network, the Google branch is skipped, so the result is MAPBOX if the Mapbox
     * adapter is present and BAIDU if not. Other types pass through unchanged.
     */
    private static CAdapterMapType getInitMapType(CAdapterMapType showMapType,
                                                  boolean force) {

        CAdapterMapType adapterMapTypeDebug = CAdapterMapDebugSwitchMapUtil.getAdapterMapTypeFroDebug();
        if (adapterMapTypeDebug != null) {
            return adapterMapTypeDebug;
        }

        boolean isNetworkOversea = CAdapterMapExternalApiProvider.isNetworkOversea();
        if (showMapType == CAdapterMapType.GOOGLE) {
            if (CAdapterMapConfigUtil.isGoogleMapEnableFromMCDConfig()) {
                if (force || isNetworkOversea) {
                    return CAdapterMapType.GOOGLE;
                }
            }
            if (isInternationalizedSDK()) {
                return CAdapterMapType.MAPBOX;
            }
            return CAdapterMapType.BAIDU;
        } else if (showMapType == CAdapterMapType.GMS) {
            if (CAdapterMapConfigUtil.isGMSMapEnableFromMCDConfig()) {
                if (force || isNetworkOversea) {
                    // Even when GMS is requested, the config can route it to the Google JS view
                    // instead.
                    return CAdapterMapConfigUtil.isGMSToGoogleJS() ? CAdapterMapType.GOOGLE : CAdapterMapType.GMS;
                }
            }
            // When GMS is disabled by config, or neither force nor an overseas network applies,
            // the result is MAPBOX whether or not that adapter is present.
            return CAdapterMapType.MAPBOX;
        }
        return showMapType;
    }

    /**
     * The build counts as international when the Mapbox adapter class can be loaded.
     */
    private static boolean isInternationalizedSDK() {
        return isMapboxMapExist();
    }

    /**
     * Any throwable from loading the class, not only ClassNotFoundException, is treated as absent.
     */
    private static boolean isMapboxMapExist() {
        try {
            Class.forName(MAPBOX_CLASS);
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the chain at index 0 with no previous map info. The result arrives later through the
     * availability callback rather than being returned here.
     */
    void initCreateMapView() {
        CAdapterMapType showMapType = CAdapterMapType.convertMapTypeFromInt(mInitProps.getShowMapType());
        boolean force = mInitProps.isForceMapType();
        CAdapterMapType initMapType = getInitMapType(showMapType, force);
        List<CAdapterMapType> demoteMapTypeList = getDemoteMapTypeList(initMapType == null ? getDefaultMapType() : initMapType);
        createOrSwitchMap(demoteMapTypeList, 0, null);
    }

    /**
     * Each lifecycle method forwards only to the map currently in use, and does nothing while
     * there is none.
     */
    void onDestroy() {
        if (mCurrentMapView != null) {
            mCurrentMapView.onDestroy();
        }
    }

    void onPause() {
        if (mCurrentMapView != null) {
            mCurrentMapView.onPause();
        }
    }

    void onResume() {
        if (mCurrentMapView != null) {
            mCurrentMapView.onResume();
        }
    }

    void onStart() {
        if (mCurrentMapView != null) {
            mCurrentMapView.onStart();
        }
    }

    void onStop() {
        if (mCurrentMapView != null) {
            mCurrentMapView.onStop();
        }
    }
}
