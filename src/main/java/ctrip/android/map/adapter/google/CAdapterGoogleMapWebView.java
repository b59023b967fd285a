/*
 * Hosts a map inside a WebView that loads a bundled HTML page and passes its setup through the
 * page URL's query. Java drives the page by running JavaScript calls, and the page reports events
 * back through methods exposed under one bridge name. Calls made before the page reports map
 * creation are queued and released once it does; some calls wait for the first tile render
 * instead. Request/reply operations store a wrapped listener under a random key, send the key with
 * the call, and remove it when the page replies. Listener callbacks that answer page events are
 * posted to the UI thread.
 */
package ctrip.android.map.adapter.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.adapter.compliance.CAdapterMapWorldviewManager;
import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.google.model.CAdapterGoogleCoordinate;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapClickPointModel;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapFeatureLayerOptions;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapLogStep;
import ctrip.android.map.adapter.google.model.CAdapterGoogleMapStatus;
import ctrip.android.map.adapter.google.model.CAdapterGoogleRouteResultModel;
import ctrip.android.map.adapter.listener.OnAdapterMapShotResultListener;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.model.CAdapterMapInitProps;
import ctrip.android.map.adapter.model.CAdapterMapLogStep;
import ctrip.android.map.adapter.model.CAdapterMapPointPixel;
import ctrip.android.map.adapter.model.CAdapterMapShotResult;
import ctrip.android.map.adapter.model.CAdapterMapStatus;
import ctrip.android.map.adapter.model.CAdapterScaleControlOptions;
import ctrip.android.map.adapter.overlay.CAdapterMapFeatureLayerOptions;
import ctrip.android.map.adapter.service.route.CAdapterRouteLineInfo;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchCallbackInfo;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchOptions;
import ctrip.android.map.adapter.task.CAdapterMapRenderCompleteTaskExecutor;
import ctrip.android.map.adapter.task.CAdapterMapWaitCreatedTaskExecutor;
import ctrip.android.map.adapter.task.CAdapterMapWaitTask;
import ctrip.android.map.adapter.type.CAdapterMapColorScheme;
import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.android.map.adapter.util.CAdapterMapLogUtil;
import ctrip.android.map.adapter.util.CAdapterMapUnifyUtil;
import ctrip.android.map.adapter.util.CAdapterMapUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Suppresses the lint rule for custom view constructors: the only constructor also needs init
 * props, so this view cannot be inflated from layout XML.
 */
@SuppressLint("ViewConstructor")
public class CAdapterGoogleMapWebView extends FrameLayout {
    private static final String TAG = "CAdapterGoogleMapWebView";
    /**
     * Static, so it is shared by every instance: the advanced-marker result is logged once per
     * process, not once per map.
     */
    private static boolean hasLogAdvancedMarkerEnable;
    /**
     * Created during construction and never replaced; it carries the bridge object and is the
     * target of every JavaScript call.
     */
    private WebView mGoogleWebView;
    private final String mBiztye;
    /**
     * Map id as chosen while building the load URL; it may be null even though the URL then
     * carries an empty mapId.
     */
    private String mCurrentGoogleMapId;
    private String mCurrentGoogleMapKey;
    /**
     * Language and region actually sent to the page, after the worldview override or the zh-CN/CN
     * fallback.
     */
    private String mCurrentLanguage;
    private String mCurrentRegion;
    /**
     * Volatile because it is read on the JavaScript bridge thread and on callers' threads but
     * written on the UI thread; it decides whether executeJS runs at once or queues.
     */
    private volatile boolean mIsMapCreated;
    /**
     * Set by the first tiles-loaded event; it gates executeJSWhenRenderComplete the same way the
     * created flag gates executeJS.
     */
    private volatile boolean mIsMapRenderComplete;
    /**
     * Holds only the latest WebView or SSL error message; each new error overwrites the previous
     * one.
     */
    private String mWebViewReceivedErrorMsg;
    private long mMapStartLoadTimestamp;
    private boolean mHasCallDestroy;
    /**
     * 初始化时指定的是否真实地图等级
     */
    private final boolean mIsRealZoom;

    /**
     * Listeners are plain fields that may be set at any time and are read inside UI-thread tasks;
     * a null listener simply skips its event.
     */
    private OnGoogleMarkerClickListener mMarkerClickListener;
    private OnGoogleMapClickListener mOnMapClickListener;
    private OnGoogleMapDoubleClickListener mOnMapDoubleClickListener;
    private OnGoogleMapLongClickListener mOnMapLongClickListener;
    private OnGoogleMapPoiClickListener mOnMapPoiClickListener;
    private OnGoogleMapReadyListener mOnMapReadyListener;
    private OnGoogleMapStatusChangeListener mOnMapStatusChangeListener;
    private OnGoogleMapRealZoomChange mOnMapRealZoomChange;
    private OnGoogleMapDidTileRenderedListener mOnDidTileRenderedListener;

    /**
     * Created at the end of initWebView and stopped in onDestroy; checkGoogleMapEnableCallback
     * reports the page's availability result to it.
     */
    private CAdapterGoogleMapLoadStatusMonitor mMapLoadStatusMonitor;
    private OnGoogleMapLoadResultListener mOnMapLoadResultListener;

    /**
     * Package-visible flag recording that the first tile render was seen; it is set once and not
     * reset, not even by onDestroy.
     */
    boolean mMapTileRendered;
    /**
     * Last status reported through onGoogleMapStatusChangeFinish, used to drop idle events that
     * repeat the same values; onMapBoundsChanged clears it.
     */
    private CAdapterGoogleMapStatus mLastMapStatus;

    /**
     * Hold tasks waiting for map creation and for the first render; onMapCreated and onTilesloaded
     * call them on the UI thread.
     */
    private final CAdapterMapWaitCreatedTaskExecutor mWaitCreatedTaskExecutor = new CAdapterMapWaitCreatedTaskExecutor();
    private final CAdapterMapRenderCompleteTaskExecutor mRenderCompleteTaskExecutor = new CAdapterMapRenderCompleteTaskExecutor();
    /**
     * Pending request tables keyed by random UUID. They are filled on the caller's thread and
     * drained on the bridge thread, hence concurrent maps. An entry is removed only when the page
     * replies with its key, so a request the page never answers stays here.
     */
    private final Map<String, OnGoogleGetMapStatusListener> mOnGetMapStatusListeners = new ConcurrentHashMap<>();
    private final Map<String, OnConvertLatLngsToPixelsResultListener> mOnConvertLatLngsToPixelsResultListeners = new ConcurrentHashMap<>();
    private final Map<String, OnConvertPixelsToLatLngsResultListener> mOnConvertPixelsToLatLngsResultListeners = new ConcurrentHashMap<>();
    private final Map<String, OnGoogleRouteSearchResultListener> mOnGoogleRouteSearchResultListeners = new ConcurrentHashMap<>();
    /**
     * One-shot guard so that only the first availability check from the page reaches the load
     * monitor.
     */
    private boolean hasCheckGoogleMapEnableCallback = false;

    /**
     * Zoom mode and biz type are stored before initWebView runs, because building the URL converts
     * zoom levels with mIsRealZoom and logging reads the biz type.
     */
    public CAdapterGoogleMapWebView(@NonNull Context context, CAdapterMapInitProps initProps) {
        super(context);
        mIsRealZoom = initProps.isRealZoom();
        mBiztye = initProps.getBiztype();

        initWebView(initProps);
    }

    /**
     * Builds the asset page URL. Its query carries host, language, region, script version, key,
     * map id, initial center, zoom range and feature flags, which the page reads at startup. The
     * method also records the chosen key, id, language and region in fields and logs how the app
     * locale was translated.
     */
    private String getLoadURL(CAdapterMapInitProps initProps) {
        StringBuilder urlSb = new StringBuilder();
        urlSb.append("file:///android_asset/adaptergooglemap/CTAdapterGoogleMap.html");
        urlSb.append("?");

        //host
        urlSb.append("host=").append(CAdapterGoogleMapAccess.getGoogleMapHost());

        //language region
        String language = null;
        String region = null;
        // A worldview result wins outright. Only when it is absent are the init props used, and if
        // both their language and region are empty the pair falls back to zh-CN and CN.
        CAdapterMapWorldviewManager.ResultLanguageRegion resultRegionModel = CAdapterMapWorldviewManager.getResultLanguageRegion(getAdapterMapType());
        if (resultRegionModel != null) {
            language = resultRegionModel.language;
            region = resultRegionModel.region;
        } else {
            language = initProps.getLanguage();
            region = initProps.getRegion();
            if (TextUtils.isEmpty(language) && TextUtils.isEmpty(region)) {
                language = "zh-CN";
                region = "CN";
            }
        }

        urlSb.append("&language=").append(language);
        urlSb.append("&region=").append(region);
        mCurrentLanguage = language;
        mCurrentRegion = region;

        String gmsJSVersion = CAdapterGoogleMapAccess.getGoogleJsVersion();
        // The v parameter is left out when no script version is configured.
        if (!TextUtils.isEmpty(gmsJSVersion)) {
            urlSb.append("&v=").append(gmsJSVersion);
        }
        //apikey
        String gmsApiKey = initProps.getGoogleKey();
        // Key and map id each fall back to the access defaults when the props leave them empty.
        if (TextUtils.isEmpty(gmsApiKey)) {
            gmsApiKey = CAdapterGoogleMapAccess.getDefaultGoogleMapKey();
        }

        String mapId = initProps.getGoogleMapId();
        if (TextUtils.isEmpty(mapId)) {
            mapId = CAdapterGoogleMapAccess.getDefaultGoogleMapId();
        }
        // A map id of "none", in any letter case, means no map id and is sent as an empty mapId
        // value.
        if ("none".equalsIgnoreCase(mapId)) {
            mapId = "";
        }

        urlSb.append("&mapKey=").append(gmsApiKey);
        urlSb.append("&mapId=").append(mapId == null ? "" : mapId);

        //center latlng
        CAdapterGoogleCoordinate centerLatLng = CAdapterGoogleCoordinate.convertGoogleCoordinate(initProps.getCenterCoordinate());
        // The center is optional; without a convertible coordinate the page gets no initLat or
        // initLng.
        if (centerLatLng != null) {
            urlSb.append("&initLat=").append(centerLatLng.lat);
            urlSb.append("&initLng=").append(centerLatLng.lng);
        }

        //min / max  / init level
        urlSb.append("&initLevel=").append(CAdapterMapUnifyUtil.convertInputGoogleMapZoom(initProps.getZoom(), mIsRealZoom));
        urlSb.append("&minLevel=").append(CAdapterMapUnifyUtil.convertInputGoogleMapZoom(initProps.getMinZoom(), mIsRealZoom));
        urlSb.append("&maxLevel=").append(CAdapterMapUnifyUtil.convertInputGoogleMapZoom(initProps.getMaxZoom(), mIsRealZoom));

        //advancedMarkerUsable 是否支持新的 AdvancedMarker
        urlSb.append("&advancedMarkerUsable=").append(CAdapterGoogleMapAccess.advancedMarkerUsable());

        //mapTypeId
        if (initProps.getMapTypeId() != null && !TextUtils.isEmpty(initProps.getMapTypeId().googleMapTypeId)) {
            urlSb.append("&mapTypeId=").append(initProps.getMapTypeId().googleMapTypeId);
        }

        //disableDefaultUI 是否禁止默认控件
        urlSb.append("&disableDefaultUI=").append(CAdapterGoogleMapAccess.disableDefaultUI());

        // darkMode appears only for the DARK scheme; any other scheme sends nothing.
        if (initProps.getDarkMode() == CAdapterMapColorScheme.DARK){
            urlSb.append("&darkMode=").append(true);
        }

        // Recorded here for the getters and for getApikeyMap.
        mCurrentGoogleMapId = mapId;
        mCurrentGoogleMapKey = gmsApiKey;
        mCurrentLanguage = language;

        // Log-only data: the app locale is split on a hyphen if it has one, otherwise on an
        // underscore, and logged with the values sent to the map. For "en-US" that gives language
        // en and region US. A locale with no separator stores language, then fails on index 1, so
        // region is left out. Exceptions here never stop URL building.
        Map<String, Object> translateTypeMap = new HashMap<>(createBaseLogMap());
        try {
            String translateLanguage = CAdapterMapExternalApiProvider.getLocale();
            if (translateLanguage != null) {
                String splitSymbol = translateLanguage.contains("-") ? "-" : "_";
                translateTypeMap.put("language", translateLanguage.split(splitSymbol)[0]);
                translateTypeMap.put("region", translateLanguage.split(splitSymbol)[1]);
            }
        } catch (Exception e) {
        }
        translateTypeMap.put("settingCountryCode", CAdapterMapExternalApiProvider.getSettingCountryCode());
        translateTypeMap.put("toMapLanguage", language);
        translateTypeMap.put("toMapRegion", region);
        CAdapterMapLogUtil.logMapLayer(translateTypeMap);
        return urlSb.toString();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView(CAdapterMapInitProps initProps) {
        // Taken first so that getLoadSpendTime covers the whole setup, including WebView creation.
        mMapStartLoadTimestamp = System.currentTimeMillis();
        CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.INIT_MAP_VIEW_START, "initWebView", getAdapterMapType());
        mGoogleWebView = new WebView(getContext());

        addView(mGoogleWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Remote debugging of WebView contents is switched on only in test environments or when
        // extra logging is enabled; this switch applies to every WebView in the process.
        if (Env.isTestEnv() || LogUtil.xlgEnabled() || LogUtil.toastLgEnable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mGoogleWebView.setVerticalScrollBarEnabled(false);
        mGoogleWebView.setHorizontalScrollBarEnabled(false);

        // 关闭overScrollMode属性
        mGoogleWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings settings = mGoogleWebView.getSettings();
        // JavaScript and DOM storage must be on for the page to run. Turning file access off does
        // not block the android_asset page itself.
        settings.setAllowContentAccess(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mGoogleWebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from following any navigation, so the map page
                // stays loaded.
                return true; //override all
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Records and logs the error with the base log map, then defers to the default
                // handling.
                if (error != null) {
                    String errorMsg = "onReceivedError:errorCode=" + error.getErrorCode() + ",description=" + error.getDescription();
                    mWebViewReceivedErrorMsg = errorMsg;
                    CAdapterMapLogUtil.logMapStep(CAdapterGoogleMapLogStep.GOOGLE_WEBVIEW_ERROR,
                            errorMsg, getAdapterMapType(), createBaseLogMap());
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors are handled the same way: the message is stored for
                // getLastWebViewReceivedErrorMsg and logged, then the default handler decides.
                if (error != null) {
                    String errorMsg = "onReceivedSslError:" + error.toString();
                    mWebViewReceivedErrorMsg = errorMsg;
                    CAdapterMapLogUtil.logMapStep(CAdapterGoogleMapLogStep.GOOGLE_WEBVIEW_SSLERROR,
                            errorMsg, getAdapterMapType(), createBaseLogMap());
                }
                super.onReceivedSslError(view, handler, error);
            }


        });

        // Exposes this object to the page as AdapterGoogleMapWebView. Only methods marked
        // @JavascriptInterface are callable, and they run on a WebView background thread, which is
        // why each one posts listener work to the UI thread.
        mGoogleWebView.addJavascriptInterface(this, "AdapterGoogleMapWebView");

        // Runs after addJavascriptInterface, so the bridge is present when the page loads and
        // starts calling back.
        String url = getLoadURL(initProps);

        LogUtil.d(TAG, "loadURL=" + url);
        mGoogleWebView.loadUrl(url);

        //开启转态监控
        mMapLoadStatusMonitor = new CAdapterGoogleMapLoadStatusMonitor(this);
    }

    /**
     * Forwards the host's pause to the WebView; onResume does the reverse.
     */
    public void onPause() {
        if (mGoogleWebView != null) {
            mGoogleWebView.onPause();
        }
    }

    public void onResume() {
        if (mGoogleWebView != null) {
            mGoogleWebView.onResume();
        }
    }

    public void setOnMapReadyListener(OnGoogleMapReadyListener onGoogleMapReadyListener) {
        mOnMapReadyListener = onGoogleMapReadyListener;
    }

    /**
     * Stops the monitor before the WebView goes away, then removes and destroys the view, ignoring
     * any error. The flags are reset afterwards, so later log maps report hasCallDestroy as true
     * and executeJS calls made after destroy go to the wait queue instead of running.
     */
    public void onDestroy() {
        if (mMapLoadStatusMonitor != null) {
            mMapLoadStatusMonitor.onDestroy();
        }
        if (mGoogleWebView != null) {
            try {
                removeView(mGoogleWebView);
                mGoogleWebView.destroy();
            } catch (Exception e) {
            }
        }
        mIsMapCreated = false;
        mIsMapRenderComplete = false;
        mHasCallDestroy = true;
    }

    public void setOnMapStatusChangeListener(OnGoogleMapStatusChangeListener onMapStatusChangeListener) {
        mOnMapStatusChangeListener = onMapStatusChangeListener;
    }

    public void setOnGoogleMapRealZoomChange(OnGoogleMapRealZoomChange onMapRealZoomChange) {
        mOnMapRealZoomChange = onMapRealZoomChange;
    }

    public void setOnMapClickListener(OnGoogleMapClickListener onMapClickListener) {
        mOnMapClickListener = onMapClickListener;
    }

    public void setOnMapDoubleClickListener(OnGoogleMapDoubleClickListener onMapDoubleClickListener) {
        mOnMapDoubleClickListener = onMapDoubleClickListener;
    }

    public void setOnMarkerClickListener(OnGoogleMarkerClickListener onMarkerClickListener) {
        mMarkerClickListener = onMarkerClickListener;
    }

    public void setOnMapLongClickListener(OnGoogleMapLongClickListener onMapLongClickListener) {
        mOnMapLongClickListener = onMapLongClickListener;
    }

    public void setOnMapPoiClickListener(OnGoogleMapPoiClickListener onMapPoiClickListener) {
        mOnMapPoiClickListener = onMapPoiClickListener;
    }

    /**
     * A fixed provider type, used for every log step and for the mapprovider entry of the base log
     * map.
     */
    CAdapterMapType getAdapterMapType() {
        return CAdapterMapType.GOOGLE;
    }

    public boolean isRealZoom() {
        return mIsRealZoom;
    }

    @JavascriptInterface
    public void onMapCreated() {
        // Ignores repeat calls once creation is recorded. The flag is set on the UI thread before
        // the wait executor is called, so tasks registered from then on run directly instead of
        // queuing.
        if (mIsMapCreated) {
            return;
        }
        CAdapterMapLogUtil.logMapStep(CAdapterGoogleMapLogStep.GOOGLE_MAP_CREATED, "js onMapCreated", getAdapterMapType(), createBaseLogMap());
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsMapCreated = true;
                mWaitCreatedTaskExecutor.execute();
            }
        });
    }

    @JavascriptInterface
    public void onTilesloaded(String performanceJson) {
        // Only the first call marks render complete, runs the tasks waiting for it and logs; every
        // call, first or not, goes on to notifyMapTileRendered.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsMapRenderComplete) {
                    mIsMapRenderComplete = true;
                    mRenderCompleteTaskExecutor.execute();
                    CAdapterMapLogUtil.logMapStep(CAdapterGoogleMapLogStep.GOOGLE_MAP_TILESLOADED,
                            "onTilesloaded", getAdapterMapType(), createBaseLogMap());
                }
                notifyMapTileRendered(performanceJson);
            }
        });
    }

    @JavascriptInterface
    public void onTilesload(String performanceJson) {
        // Logs each tile-load report from the page with the base log map.
        CAdapterMapLogUtil.logTileRender(createBaseLogMap());
    }

    //地图状态开始变化
    @JavascriptInterface
    public void onMapWillChange(String mapStatusJSON) {
        // The listener is checked on the bridge thread before anything is posted, so a listener
        // set later misses this event. A parse failure yields null, and the UI task then does
        // nothing.
        if (mOnMapStatusChangeListener != null) {
            CAdapterGoogleMapStatus googleMapStatus = null;
            try {
                googleMapStatus = JSON.parseObject(mapStatusJSON, CAdapterGoogleMapStatus.class);
            } catch (Exception e) {
            }
            final CAdapterGoogleMapStatus finalMapStatus = googleMapStatus;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalMapStatus != null) {
                        mOnMapStatusChangeListener.onGoogleMapRegionWillChange(finalMapStatus.convertCMapStatus(mIsRealZoom));
                    }
                }
            });

        }
    }

    //地图状态变化完毕
    @JavascriptInterface
    public void onMapIdle(String mapStatusJSON) {
        CAdapterGoogleMapStatus googleMapStatus = null;
        try {
            googleMapStatus = JSON.parseObject(mapStatusJSON, CAdapterGoogleMapStatus.class);
        } catch (Exception e) {
        }
        // Status JSON that cannot be parsed drops the event entirely; neither listener is called.
        if (googleMapStatus == null) {
            return;
        }
        final CAdapterGoogleMapStatus finalMapStatus = googleMapStatus;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finish is reported only when the values differ from the last reported status,
                // and the baseline moves only while a listener is set. For example, two idle
                // events with equal values report once, unless onMapBoundsChanged cleared the
                // baseline between them.
                if (!CAdapterGoogleMapStatus.isMapStatusValueEquals(mLastMapStatus, finalMapStatus)) {
                    if (mOnMapStatusChangeListener != null) {
                        mLastMapStatus = finalMapStatus;
                        mOnMapStatusChangeListener.onGoogleMapStatusChangeFinish(finalMapStatus.convertCMapStatus(mIsRealZoom));
                    }
                }
                if (mOnMapRealZoomChange != null) {
                    // The real-zoom listener gets the page's raw zoom on every idle event, with no
                    // duplicate check and no mIsRealZoom conversion.
                    mOnMapRealZoomChange.onRealZoomChange(finalMapStatus.zoom);
                }
            }
        });
    }

    @JavascriptInterface
    public void logAddFeatureLayersSuccess(String logInfoJSON) {
        try {
            Map<String, Object> logMap = new HashMap<>(createBaseLogMap());
            JSONObject logJSONObject = JSON.parseObject(logInfoJSON);
            if (logJSONObject != null) {
                for (Object key : logJSONObject.keySet()) {
                    logMap.put(String.valueOf(key), String.valueOf(logJSONObject.get(key)));
                }
            }
            CAdapterMapLogUtil.logAddFeatureLayersSuccess(logMap);
        } catch (Exception e) {
        }
    }

    //地图单击
    @JavascriptInterface
    public void onMapClicked(String clickPointJSON) {
        CAdapterGoogleMapClickPointModel pointModel = null;
        try {
            pointModel = JSON.parseObject(clickPointJSON, CAdapterGoogleMapClickPointModel.class);
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }

        final CAdapterGoogleMapClickPointModel finalPointModel = pointModel;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A click with an empty poiId is a plain map click; any non-empty poiId goes to
                // the POI listener instead. A point that could not be parsed calls neither.
                if (finalPointModel != null) {
                    if (TextUtils.isEmpty(finalPointModel.poiId)) {
                        if (mOnMapClickListener != null) {
                            mOnMapClickListener.onGoogleMapClick(finalPointModel);
                        }
                    } else {
                        if (mOnMapPoiClickListener != null) {
                            mOnMapPoiClickListener.onGoogleMapPoiClick(finalPointModel);
                        }
                    }
                }
            }
        });
    }

    //地图双击
    @JavascriptInterface
    public void onMapDoubleClicked(String clickPointJSON) {
        CAdapterGoogleMapClickPointModel pointModel = null;
        try {
            pointModel = JSON.parseObject(clickPointJSON, CAdapterGoogleMapClickPointModel.class);
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }

        final CAdapterGoogleMapClickPointModel finalPointModel = pointModel;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Double clicks and long clicks have no POI branch; each needs a listener and a
                // parsed point.
                if (mOnMapDoubleClickListener != null && finalPointModel != null) {
                    mOnMapDoubleClickListener.onGoogleMapDoubleClick(finalPointModel);
                }
            }
        });
    }

    //地图长按事件
    @JavascriptInterface
    public void onMapLongClicked(String clickPointJSON) {
        CAdapterGoogleMapClickPointModel pointModel = null;
        try {
            pointModel = JSON.parseObject(clickPointJSON, CAdapterGoogleMapClickPointModel.class);
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }

        final CAdapterGoogleMapClickPointModel finalPointModel = pointModel;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOnMapLongClickListener != null && finalPointModel != null) {
                    mOnMapLongClickListener.onGoogleMapLongClick(finalPointModel);
                }
            }
        });
    }


    @JavascriptInterface
    public void advancedMarkerEnableCallback(String advancedMarkerEnableJSON) {
        // Logs at most once per process. The flag is set only after enable and errorMsg are read,
        // so malformed JSON leaves it unset and a later call can still log.
        if (hasLogAdvancedMarkerEnable) {
            return;
        }
        try {
            JSONObject logJSONObject = JSON.parseObject(advancedMarkerEnableJSON);
            boolean enable = logJSONObject.getBooleanValue("enable");
            String errorMsg = logJSONObject.getString("errorMsg");
            hasLogAdvancedMarkerEnable = true;
            CAdapterMapLogUtil.logGoogleMapAdvancedMarkerEnable(enable, errorMsg, getCurrentGoogleMapId(), createBaseLogMap());
        } catch (Exception e) {
        }
    }


    public void setScaleControl(CAdapterScaleControlOptions scaleControlOptions) {
        // Null options are ignored; otherwise the options object is serialized to JSON and passed
        // as the single argument.
        if (scaleControlOptions != null) {
            String scaleControlOptionsJSONString = JSON.toJSONString(scaleControlOptions);
            executeJS("setScaleControl(" + scaleControlOptionsJSONString + ");");
        }
    }

    void setMapTypeId(String mapTypeId) {
        // The id is placed inside single quotes in the script text.
        executeJS("setMapTypeId('" + mapTypeId + "');");
    }

    public void setTilt(float ignoreTilt) {
        executeJS("setTilt(" + ignoreTilt + ");");
    }

    public void enableRotate(boolean enable) {
    }

    public void enableTilt(boolean enable) {
    }

    public void clickablePoi(boolean clickable) {
        // Like every executeJS call, this is sent only once the map has been created.
        executeJS("setClickablePoi(" + clickable + ");");
    }

    public void setMaxZoom(float zoom) {
        // Zero or negative values are ignored; other values are converted with mIsRealZoom before
        // being sent.
        if (zoom > 0) {
            executeJS("setMaxZoom(" + CAdapterMapUnifyUtil.convertInputGoogleMapZoom(zoom, mIsRealZoom) + ");");
        }
    }

    public void setMinZoom(float zoom) {
        if (zoom > 0) {
            executeJS("setMinZoom(" + CAdapterMapUnifyUtil.convertInputGoogleMapZoom(zoom, mIsRealZoom) + ");");
        }
    }

    /**
     * Converts the options to page options, sends them as a JSON array, then logs the same array
     * text, so the start log matches what the page received. A null list sends and logs nothing.
     */
    void addFeatureLayers(List<CAdapterMapFeatureLayerOptions> layerOptions) {
        if (layerOptions == null) {
            return;
        }
        List<CAdapterGoogleMapFeatureLayerOptions> googleLayerOptions = CAdapterGoogleMapFeatureLayerOptions.createListFromLayerOptions(layerOptions);
        String addFeatureArray = JSON.toJSONString(googleLayerOptions);
        executeJS("addFeatureLayers(" + addFeatureArray + ");");

        //LOG 部分
        Map<String, Object> featureLayersMap = new HashMap<>(createBaseLogMap());
        featureLayersMap.put("layers", addFeatureArray);
        CAdapterMapLogUtil.logAddFeatureLayersStart(featureLayersMap);
    }

    /**
     * Does the same conversion and send as addFeatureLayers, without logging.
     */
    void removeFeatureLayers(List<CAdapterMapFeatureLayerOptions> layerOptions) {
        if (layerOptions == null) {
            return;
        }
        List<CAdapterGoogleMapFeatureLayerOptions> googleLayerOptions = CAdapterGoogleMapFeatureLayerOptions.createListFromLayerOptions(layerOptions);
        executeJS("removeFeatureLayers(" + JSON.toJSONString(googleLayerOptions) + ");");
    }

    /**
     * These getters report the values chosen while building the load URL.
     */
    String getCurrentGoogleMapKey() {
        return mCurrentGoogleMapKey;
    }

    String getCurrentGoogleMapId() {
        return mCurrentGoogleMapId;
    }

    String getCurrentLanguage() {
        return mCurrentLanguage;
    }

    String getCurrentRegion() {
        return mCurrentRegion;
    }

    String getLastWebViewReceivedErrorMsg() {
        return mWebViewReceivedErrorMsg;
    }

    /**
     * Seconds since initWebView started, as a float; for example, 2350 ms elapsed gives 2.35.
     * Returns -1 if no start time was recorded.
     */
    float getLoadSpendTime() {
        if (mMapStartLoadTimestamp > 0) {
            return (System.currentTimeMillis() - mMapStartLoadTimestamp) / 1000f;
        }
        return -1;
    }

    long getMapStartLoadTimestamp() {
        return mMapStartLoadTimestamp;
    }

    String getBiztype() {
        return mBiztye;
    }

    /**
     * The first render logs the elapsed time, passed as both time arguments, together with the
     * page's performanceLoadList if parsing finds it. Every call, first or later, then notifies
     * the tile-rendered listener.
     */
    private void notifyMapTileRendered(String performanceJson) {
        if (!mMapTileRendered) {
            mMapTileRendered = true;
            Map<String, Object> renderLogMap = createBaseLogMap();
            try {
                JSONObject jsonObject = JSON.parseObject(performanceJson);
                String performanceLoadList = jsonObject.getString("performanceLoadList");
                renderLogMap.put("performanceLoadList", performanceLoadList);
            } catch (Exception e) {
            }
            float spendTime = getLoadSpendTime();
            CAdapterMapLogUtil.logFirstTileRendered(spendTime, spendTime, renderLogMap);
        }
        callbackRenderedResult();
    }

    private void callbackRenderedResult() {
        if (mOnDidTileRenderedListener != null) {
            mOnDidTileRenderedListener.onTileRendered();
        }
    }

    /**
     * A null listener is ignored and the previous one is kept. A listener set after the first
     * render is called at once, so late registration still hears of it.
     */
    public void setOnGoogleMapDidTileRenderedListener(OnGoogleMapDidTileRenderedListener onTileRenderedListener) {
        if (onTileRenderedListener != null) {
            mOnDidTileRenderedListener = onTileRenderedListener;
            if (mMapTileRendered) {
                callbackRenderedResult();
            }
        }
    }

    public void setOnGoogleMapLoadResultListener(OnGoogleMapLoadResultListener onMapLoadResultListener) {
        mOnMapLoadResultListener = onMapLoadResultListener;
    }

    /**
     * The load-result listener hears every outcome with its message; the ready listener is called
     * only on success.
     */
    void doCallbackLoadStatusAction(boolean loadSuccess, String message) {
        if (mOnMapLoadResultListener != null) {
            mOnMapLoadResultListener.onGoogleMapLoadResult(loadSuccess, message);
        }

        boolean isMapReady = loadSuccess;
        if (isMapReady) {
            if (mOnMapReadyListener != null) {
                mOnMapReadyListener.onGoogleMapReady();
            }
        }
    }

    /**
     * Both values pass through encodeKey before going into the map, and the map is built fresh on
     * each call.
     */
    Map<String, Object> getApikeyMap() {
        Map<String, Object> apiKeyMap = new HashMap<>();
        String currentAPIKey = CAdapterMapUtil.encodeKey(getCurrentGoogleMapKey());
        String currentMAPID = CAdapterMapUtil.encodeKey(getCurrentGoogleMapId());
        apiKeyMap.put("googleKey", currentAPIKey);
        apiKeyMap.put("googleMapId", currentMAPID);
        return apiKeyMap;
    }

    /**
     * Returns a new mutable map on each call, a snapshot of the lifecycle flags at that moment, so
     * callers can copy it or add to it.
     */
    public Map<String, Object> createBaseLogMap() {
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("isMapCreated", mIsMapCreated);
        logMap.put("hasCallDestroy", mHasCallDestroy);
        logMap.put("isMapRenderComplete", mIsMapRenderComplete);
        logMap.put("bizType", mBiztye);
        logMap.put("mapprovider", getAdapterMapType().getName());
        return logMap;
    }

    /**
     * Defers the script until the map is created. If it already is, the script is sent at once
     * from the calling thread; otherwise it waits in the creation queue.
     */
    public void executeJS(String js) {
        registerMapCreatedTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                executeJSAction(js);
            }
        });
    }

    void executeJSAction(String js) {
        // Empty scripts and a missing WebView are skipped. loadUrl with a javascript: prefix runs
        // the script in the current page; it is called on the main thread, and posts there when
        // needed.
        if (mGoogleWebView != null && !TextUtils.isEmpty(js)) {
            if (ThreadUtils.isMainThread()) {
                mGoogleWebView.loadUrl("javascript:" + js);
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleWebView.loadUrl("javascript:" + js);
                    }
                });
            }
        }
    }

    /**
     * 注册等待Map创建的任务
     *
     * @param task
     */
    private void registerMapCreatedTask(CAdapterMapWaitTask task) {
        if (mIsMapCreated) {
            task.run();
        } else {
            mWaitCreatedTaskExecutor.registerExecutor(task);
        }
    }

    /**
     * 注册等待完成渲染的任务
     *
     * @param task
     */
    private void registerRenderCompleteTask(CAdapterMapWaitTask task) {
        if (mIsMapRenderComplete) {
            task.run();
        } else {
            mRenderCompleteTaskExecutor.registerExecutor(task);
        }
    }

    /**
     * Like executeJS, but waits for the first tile render; once that has happened, the script is
     * sent at once.
     */
    public void executeJSWhenRenderComplete(String js) {
        registerRenderCompleteTask(new CAdapterMapWaitTask() {
            @Override
            public void run() {
                executeJSAction(js);
            }
        });
    }

    @JavascriptInterface
    public void onMapBoundsChanged(String mapStatus) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //当bounds变化时，把上一次记录的地图状态置空，保证上层触发到回调
                mLastMapStatus = null;
            }
        });
    }

    @JavascriptInterface
    public void onMapZoomChanged(String zoomMapStatus) {
        // -1 means no zoom. If the JSON cannot be parsed or has no zoom, getFloat's null fails
        // unboxing, the catch keeps -1, and no callback fires. A reported zoom of exactly -1 is
        // suppressed as well.
        float realZoom = -1.0f;
        try {
            JSONObject mapStatusJSONObject = JSON.parseObject(zoomMapStatus);
            realZoom = mapStatusJSONObject.getFloat("zoom");
        } catch (Exception e) {
        }
        final float finalRealZoom = realZoom;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOnMapRealZoomChange != null && finalRealZoom != -1.0f) {
                    mOnMapRealZoomChange.onRealZoomChange(finalRealZoom);
                }
            }
        });
    }

    @JavascriptInterface
    public void onMarkerClick(String clickJson) {
        // The marker's identify string from the page; without it, or after a parse error, no
        // callback fires.
        String identify = null;
        try {
            JSONObject dataJSONObject = JSON.parseObject(clickJson);
            identify = dataJSONObject.getString("identify");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalIdentify = identify;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMarkerClickListener != null && finalIdentify != null) {
                    mMarkerClickListener.onGoogleMarkerClick(finalIdentify);
                }
            }
        });
    }

    @JavascriptInterface
    public void onGetMapStatusResult(String statusJson) {
        // Reply to getMapStatus. The pending entry is removed before the status is parsed, so a
        // status parse error still calls the listener, with a null status; an unknown or missing
        // key calls nothing.
        OnGoogleGetMapStatusListener onGoogleGetMapStatusListener = null;
        CAdapterGoogleMapStatus status = null;
        try {
            String listenerKey = JSON.parseObject(statusJson).getString("listenerKey");
            onGoogleGetMapStatusListener = mOnGetMapStatusListeners.get(listenerKey);
            if (onGoogleGetMapStatusListener != null) {
                mOnGetMapStatusListeners.remove(listenerKey);
                status = JSON.parseObject(statusJson, CAdapterGoogleMapStatus.class);
            }
        } catch (Exception e) {
        }

        final OnGoogleGetMapStatusListener finalListener = onGoogleGetMapStatusListener;
        final CAdapterGoogleMapStatus finalMapStatus = status;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalListener != null) {
                    finalListener.onGoogleGetMapStatusCallback(finalMapStatus);
                }
            }
        });
    }

    @JavascriptInterface
    public void onConvertLatLngsToPixelsResult(String latLngsResultJSON) {
        // The listener is removed before the pixel array is read, so any later failure, including
        // a missing pixels array, still answers with an empty list. Pixels are parsed even when no
        // listener matches the key.
        List<CAdapterMapPointPixel> resultPointList = new ArrayList<>();
        OnConvertLatLngsToPixelsResultListener resultListener = null;
        try {
            JSONObject resultJsonObj = JSON.parseObject(latLngsResultJSON);
            String listenerKey = resultJsonObj.getString("listenerKey");
            resultListener = mOnConvertLatLngsToPixelsResultListeners.remove(listenerKey);
            JSONArray jsonArray = resultJsonObj.getJSONArray("pixels");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                double x = jsonObject.getDoubleValue("x");
                double y = jsonObject.getDoubleValue("y");
                resultPointList.add(new CAdapterMapPointPixel(x, y));
            }
        } catch (Exception e) {
            resultPointList = new ArrayList<>();
        }

        final List<CAdapterMapPointPixel> finalPoints = resultPointList;
        final OnConvertLatLngsToPixelsResultListener finalListener = resultListener;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalListener != null) {
                    finalListener.onResult(finalPoints);
                }
            }
        });
    }

    @JavascriptInterface
    public void onConvertPixelsToLatLngsResult(String pixelResultJSON) {
        // Coordinates are parsed only when a listener is found here; a failure after removal
        // answers with an empty list.
        List<CAdapterMapCoordinate> resultPointList = new ArrayList<>();
        OnConvertPixelsToLatLngsResultListener resultListener = null;
        try {
            JSONObject resultJsonObj = JSON.parseObject(pixelResultJSON);
            String listenerKey = resultJsonObj.getString("listenerKey");
            resultListener = mOnConvertPixelsToLatLngsResultListeners.remove(listenerKey);
            if (resultListener != null) {
                List<CAdapterGoogleCoordinate> googleLatLngs = JSON.parseArray(resultJsonObj.getString("latlngs"), CAdapterGoogleCoordinate.class);
                if (googleLatLngs != null) {
                    for (CAdapterGoogleCoordinate pointLatLng : googleLatLngs) {
                        resultPointList.add(pointLatLng.convertCAdapterMapCoordinate());
                    }
                }
            }
        } catch (Exception e) {
            resultPointList = new ArrayList<>();
        }

        final List<CAdapterMapCoordinate> finalPoints = resultPointList;
        final OnConvertPixelsToLatLngsResultListener finalListener = resultListener;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalListener != null) {
                    finalListener.onResult(finalPoints);
                }
            }
        });
    }

    /**
     * Registers a wrapper under a fresh UUID and sends the key with the call; the page returns it
     * to onGetMapStatusResult. The wrapper tolerates a null listener.
     */
    public void getMapStatus(OnGoogleGetMapStatusListener listener) {
        String listenerKey = UUID.randomUUID().toString();
        mOnGetMapStatusListeners.put(listenerKey, new OnGoogleGetMapStatusListener() {
            @Override
            public void onGoogleGetMapStatusCallback(CAdapterGoogleMapStatus status) {
                if (listener != null) {
                    listener.onGoogleGetMapStatusCallback(status);
                }
            }
        });

        executeJS("getMapStatus(\"" + listenerKey + "\");");
    }

    public void convertLatLngsToPixels(List<CAdapterMapCoordinate> latlngs, OnConvertLatLngsToPixelsResultListener listener) {
        // Null or empty input is answered at once on the caller's thread, without touching the
        // page or the pending table.
        if (latlngs == null || latlngs.size() == 0) {
            if (listener != null) {
                listener.onResult(new ArrayList<CAdapterMapPointPixel>());
            }
            return;
        }
        String listenerKey = UUID.randomUUID().toString();
        mOnConvertLatLngsToPixelsResultListeners.put(listenerKey, new OnConvertLatLngsToPixelsResultListener() {
            @Override
            public void onResult(List<CAdapterMapPointPixel> pixels) {
                if (listener != null) {
                    listener.onResult(pixels);
                }
            }
        });

        // Each coordinate is converted first. JSON.toJSON keeps the list structured, so the script
        // gets an object literal with latLngs and listenerKey rather than a quoted string.
        List<CAdapterGoogleCoordinate> googleLatLngs = new ArrayList<>();
        for (CAdapterMapCoordinate internalLatLng : latlngs) {
            googleLatLngs.add(CAdapterGoogleCoordinate.convertGoogleCoordinate(internalLatLng));
        }

        JSONObject params = new JSONObject();
        params.put("latLngs", JSON.toJSON(googleLatLngs));
        params.put("listenerKey", listenerKey);
        executeJS("convertLatLngsToPixels(" + params.toJSONString() + ");");
    }

    public void convertPixelsToLatLngs(List<CAdapterMapPointPixel> pixels, OnConvertPixelsToLatLngsResultListener listener) {
        // Empty pixels get the same immediate answer; non-empty pixels are sent as given, with no
        // conversion.
        if (pixels == null || pixels.size() == 0) {
            if (listener != null) {
                listener.onResult(new ArrayList<CAdapterMapCoordinate>());
            }
            return;
        }
        String listenerKey = UUID.randomUUID().toString();
        mOnConvertPixelsToLatLngsResultListeners.put(listenerKey, new OnConvertPixelsToLatLngsResultListener() {

            @Override
            public void onResult(List<CAdapterMapCoordinate> latLngs) {
                if (listener != null) {
                    listener.onResult(latLngs);
                }
            }
        });
        JSONObject params = new JSONObject();
        params.put("pixels", JSON.toJSON(pixels));
        params.put("listenerKey", listenerKey);
        executeJS("convertPixelsToLatLngs(" + params.toJSONString() + ");");
    }

    public void routeSearch(CAdapterRouteSearchOptions options, final OnGoogleRouteSearchResultListener listener) {
        // Without a listener nothing is done. Missing options, route type, start or end fail at
        // once on the caller's thread; with null options the message reads "Illegal
        // parameters:param is null".
        if (listener == null) {
            return;
        }
        if (options == null || options.getRouteType() == null
                || options.getStart() == null || options.getEnd() == null) {
            String errorMsg = "Illegal parameters:" +
                    (options != null ? options.toString() : "param is null");
            CAdapterRouteSearchCallbackInfo routeSearchCallbackInfo = new CAdapterRouteSearchCallbackInfo();
            routeSearchCallbackInfo.setSuccess(false);
            routeSearchCallbackInfo.setErrorMsg(errorMsg);
            listener.onResult(routeSearchCallbackInfo);
            return;
        }
        String listenerKey = UUID.randomUUID().toString();
        CAdapterGoogleCoordinate start = CAdapterGoogleCoordinate.convertGoogleCoordinate(options.getStart());
        CAdapterGoogleCoordinate end = CAdapterGoogleCoordinate.convertGoogleCoordinate(options.getEnd());
        JSONObject param = new JSONObject();
        // Start and end are serialized and parsed back so they nest as JSON objects in param
        // rather than as strings.
        param.put("start", JSON.parseObject(JSON.toJSONString(start)));
        param.put("end", JSON.parseObject(JSON.toJSONString(end)));
        param.put("routeType", options.getRouteType());
        param.put("listenerKey", listenerKey);

        mOnGoogleRouteSearchResultListeners.put(listenerKey, new OnGoogleRouteSearchResultListener() {
            @Override
            public void onResult(CAdapterRouteSearchCallbackInfo routeInfo) {
                if (listener != null) {
                    listener.onResult(routeInfo);
                }
            }
        });
        executeJS("routeSearch(" + param.toJSONString() + ");");
    }

    @JavascriptInterface
    public void onRouteSearchCallback(String callbackJSON) {
        OnGoogleRouteSearchResultListener resultListener = null;
        CAdapterRouteLineInfo cAdapterRouteLineInfo = null;
        String errorMsg = "";
        try {
            JSONObject resultJsonObj = JSON.parseObject(callbackJSON);
            String listenerKey = resultJsonObj.getString("listenerKey");
            // The listener is looked up before the route payload is parsed. If parsing below
            // throws, the caller still gets a failure callback.
            resultListener = mOnGoogleRouteSearchResultListeners.remove(listenerKey);
            // Success needs both the isSuccess flag and a route that converts; a true flag with an
            // empty route gives a failure with an empty message. When the flag is false, the
            // page's errorMsg is passed on.
            boolean isSuccess = resultJsonObj.getBooleanValue("isSuccess");
            if (isSuccess) {
                String route = resultJsonObj.getString("route");
                CAdapterGoogleRouteResultModel resultModel = JSON.parseObject(route, CAdapterGoogleRouteResultModel.class);
                if (resultModel != null) {
                    cAdapterRouteLineInfo = resultModel.toCAdapterRouteLineInfo();
                }
            } else {
                errorMsg = resultJsonObj.getString("errorMsg");
                LogUtil.d(TAG, "onRouteSearchCallback errorMsg=" + errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final OnGoogleRouteSearchResultListener finalResultListener = resultListener;
        CAdapterRouteSearchCallbackInfo routeSearchCallbackInfo = new CAdapterRouteSearchCallbackInfo();

        // A successful result wraps the single line in a one-element list.
        if (cAdapterRouteLineInfo != null) {
            routeSearchCallbackInfo.setSuccess(true);
            routeSearchCallbackInfo.setLineInfos(Arrays.asList(cAdapterRouteLineInfo));
        } else {
            routeSearchCallbackInfo.setSuccess(false);
            routeSearchCallbackInfo.setErrorMsg(errorMsg);
        }
        final CAdapterRouteSearchCallbackInfo finalRouteSearchCallbackInfo = routeSearchCallbackInfo;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalResultListener != null) {
                    finalResultListener.onResult(finalRouteSearchCallbackInfo);
                }
            }
        });
    }

    @JavascriptInterface
    public void checkGoogleMapEnableCallback(String enable) {
        // Acts at most once per instance. The guard is set before the monitor check, so even a
        // call with no monitor, or with a value other than "true" or "false", uses up the single
        // check without reporting anything.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasCheckGoogleMapEnableCallback) {
                    return;
                }
                hasCheckGoogleMapEnableCallback = true;
                if (mMapLoadStatusMonitor == null) {
                    return;
                }
                if ("true".equals(enable)) {
                    CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.ON_MAP_LOADED, "onCheckGoogleMapLoadSuccess", getAdapterMapType(), createBaseLogMap());
                    mMapLoadStatusMonitor.onGoogleMapLoadSuccess();
                } else if ("false".equals(enable)) {
                    mMapLoadStatusMonitor.onGoogleMapLoadFail("checkGoogleMapEnableCallback fail");
                }
            }
        });

    }

    public interface OnGoogleMarkerClickListener {
        /**
         * 地图marker被点击事件回调
         * identify用来区分是哪个marker
         *
         * @param identify
         */
        void onGoogleMarkerClick(String identify);
    }

    /**
     * 地图状态改变事件回调
     */
    public interface OnGoogleMapStatusChangeListener {
        /**
         * 地图状态改变开始(尚未生效状态，不能做地图操作)
         *
         * @param status 地图状态
         */
        void onGoogleMapRegionWillChange(CAdapterMapStatus status);

        /**
         * 地图状态改变完毕(完全生效，最精确，可做地图操作)
         *
         * @param status 地图状态
         */
        void onGoogleMapStatusChangeFinish(CAdapterMapStatus status);
    }

    /**
     * 地图缩放等级真实变化事件回调
     */
    public interface OnGoogleMapRealZoomChange {
        /**
         * 地图缩放等级变化
         *
         * @param zoom 地图等级
         */
        void onRealZoomChange(float zoom);
    }

    /**
     * 地图的点击事件
     */
    public interface OnGoogleMapClickListener {
        /**
         * 点击事件回调
         */
        void onGoogleMapClick(CAdapterGoogleMapClickPointModel pointInfoModel);
    }

    /**
     * 地图双击事件
     */
    public interface OnGoogleMapDoubleClickListener {
        /**
         * 双击事件回调
         */
        void onGoogleMapDoubleClick(CAdapterGoogleMapClickPointModel pointInfoModel);
    }

    /**
     * 地图长按事件
     */
    public interface OnGoogleMapLongClickListener {
        /**
         * 长按事件回调
         */
        void onGoogleMapLongClick(CAdapterGoogleMapClickPointModel pointInfoModel);
    }

    /**
     * 地图点击poi事件
     */
    public interface OnGoogleMapPoiClickListener {
        /**
         * 点击poi回调
         * pointInfoModel pid为poiId
         */
        void onGoogleMapPoiClick(CAdapterGoogleMapClickPointModel pointInfoModel);
    }

    /**
     * 地图加载完成
     */
    public interface OnGoogleMapReadyListener {
        /**
         * 地图加载完成
         */
        void onGoogleMapReady();
    }


    /**
     * 地图加载结果回调
     */
    public interface OnGoogleMapLoadResultListener {
        /**
         * 地图回拉加载结果
         *
         * @param isSuccess 是否加载成功
         * @param msg       成功消息，或者失败原因
         */
        void onGoogleMapLoadResult(boolean isSuccess, String msg);
    }

    /**
     * 获取当前UI状态回调
     */
    public interface OnGoogleGetMapStatusListener {
        /**
         * The status is null when the page's reply could not be parsed.
         */
        void onGoogleGetMapStatusCallback(CAdapterGoogleMapStatus status);
    }

    /**
     * Results for convertLatLngsToPixels; an empty list means empty input or a failed reply.
     */
    public interface OnConvertLatLngsToPixelsResultListener {
        void onResult(List<CAdapterMapPointPixel> pixels);
    }

    /**
     * Results for convertPixelsToLatLngs, with the same empty-list cases.
     */
    public interface OnConvertPixelsToLatLngsResultListener {
        void onResult(List<CAdapterMapCoordinate> latLngs);
    }


    /**
     * Route outcome: validation failures arrive synchronously, page replies arrive on the UI
     * thread.
     */
    public interface OnGoogleRouteSearchResultListener {
        void onResult(CAdapterRouteSearchCallbackInfo routeSearchCallbackInfo);
    }

    @JavascriptInterface
    public void printNativeLog(String log) {
        // Lets the page write to the native debug log with a fixed prefix.
        LogUtil.d(TAG, "printNativeLog: " + log);
    }

    /**
     * Called on every tile-rendered event, and at once on registration if tiles have already
     * rendered.
     */
    public interface OnGoogleMapDidTileRenderedListener {
        void onTileRendered();
    }

    /**
     * 获取地图截屏
     * @param model 1 使用 PixelCopy，其他值直接绘制到 Canvas
     * @param shotResultListener
     */
    void snapshot(int model, OnAdapterMapShotResultListener shotResultListener) {
        // Without a listener there is no way to report, so nothing is done. Every failure below
        // reaches the listener as a null bitmap with the exception text.
        if (shotResultListener == null) {
            return;
        }
        try {
            if (this.getWidth() == 0) {
                throw new IllegalStateException("View width cannot be 0");
            }
            if (model == 1){
                // Mode 1 copies the view's area from the activity window with PixelCopy. For
                // example, a 1080x800 view at window position (0, 200) gives Rect(0, 200, 1080,
                // 1000) and a 1080x800 ARGB_8888 bitmap. Below API 26 the check throws and the
                // catch reports it.
                Activity activity = CAdapterMapUtil.scanForActivity(this.getContext());
                int[] location = new int[2];
                this.getLocationInWindow(location);

                Rect window = new Rect(location[0], location[1], location[0] + this.getWidth(), location[1] + this.getHeight());
                final Bitmap detBitmap = Bitmap.createBitmap(window.width(), window.height(), Bitmap.Config.ARGB_8888);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    throw new IllegalStateException("PixelCopy.request requires API level 26");
                }

                // The result arrives on the main looper; any copy result other than SUCCESS is
                // reported with its number.
                PixelCopy.request(activity.getWindow(), window, detBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            shotResultListener.onMapShotResult(new CAdapterMapShotResult(detBitmap, ""));
                        } else {
                            shotResultListener.onMapShotResult(new CAdapterMapShotResult(null, "fail,copyResult = " + copyResult));
                        }
                    }
                }, new Handler(Looper.getMainLooper()));

            } else {
                // Other modes draw this view into a new bitmap synchronously; a zero height makes
                // createBitmap throw, which the catch reports.
                Bitmap resultBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
                this.draw(new Canvas(resultBitmap));
                shotResultListener.onMapShotResult(new CAdapterMapShotResult(resultBitmap, ""));
            }
        } catch (Exception e) {
            shotResultListener.onMapShotResult(new CAdapterMapShotResult(null, e.toString()));
        }
    }
}
