/*
 * Applies a custom Baidu map style to whichever of the two map views was supplied, and reports
 * each attempt as a metric. setMapCustomStyle starts at retry count 0. The inner method resolves a
 * local style file, installing the product package first, or falls back to a style id. It then
 * enables custom styling and hands the options to the SDK. The load-failure callback reschedules
 * the inner method on the UI thread with a higher count until the limit is passed, then logs the
 * failure; mLastStyleOptions is the state those retries reread.
 */
package ctrip.android.map.adapter.baidu.managers;

import android.text.TextUtils;

import com.baidu.mapapi.map.CustomMapStyleCallBack;
import com.baidu.mapapi.map.MapCustomStyleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;

import ctrip.android.map.adapter.baidu.CAdapterBaiduMapView;
import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.externalapi.CAdapterMapLogApiProvider;
import ctrip.android.map.adapter.model.CMapStyleOptions;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置地图样式
 */
public class CAdapterBaiduMapStyleManager {
    /**
     * Highest retry count allowed. Counts 1 to 5 are rescheduled, so a style gets at most six
     * attempts including the first; a failure at count 5 calls retry(6), which gives up.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Either view may be null. When both are set, the MapView receives the style and the
     * TextureMapView only has custom styling toggled.
     */
    private final MapView mBaiduMapView;
    private final TextureMapView mTextureMapView;

    private final CAdapterBaiduMapView mCAdapterBaiduMapView;

    /**
     * Options from the most recent call that passed the validity check. Retries reload these
     * rather than the options of the failed attempt, so a newer call made during the retry delay
     * is what gets retried.
     */
    private CMapStyleOptions mLastStyleOptions;

    public CAdapterBaiduMapStyleManager(CAdapterBaiduMapView mapView, MapView mBaiduMapView, TextureMapView mTextureMapView) {
        mCAdapterBaiduMapView = mapView;
        this.mBaiduMapView = mBaiduMapView;
        this.mTextureMapView = mTextureMapView;
    }

    /**
     * Public entry point; it starts a fresh attempt at retry count 0.
     */
    public void setMapCustomStyle(CMapStyleOptions options) {
        setMapCustomStyleInner(options, 0);
    }

    /**
     * Toggles custom styling on each view that is present; SDK exceptions are printed and
     * swallowed.
     */
    public void setMapCustomStyleEnable(boolean enable) {
        try {
            if (mTextureMapView != null) {
                mTextureMapView.setMapCustomStyleEnable(enable);
            }
            if (mBaiduMapView != null) {
                mBaiduMapView.setMapCustomStyleEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs one load attempt tagged with retryCount, which is carried into every log and, on
     * failure, incremented for the next attempt.
     */
    private void setMapCustomStyleInner(CMapStyleOptions customStyleOptions, final int retryCount) {
        // A null option or an invalid or absent adapter view ends the attempt silently. Passing
        // this check also guarantees the logging methods below have a non-null adapter view to
        // build their log map from.
        if (customStyleOptions == null || !isBaiduMapValid()) {
            return;
        }
        // Stored before the style fields are checked, so later retries reread these same options.
        mLastStyleOptions = customStyleOptions;
        final String styleId = customStyleOptions.getBaiduStyle();
        // Null when the product name or file name is empty; otherwise resolving the path also
        // triggers installation of the product package.
        final String styleFilePath = getStyleFilePath(customStyleOptions.getProductName(), customStyleOptions.getBaiduStyleFileName());
        // With neither source available nothing is applied: a failure is logged with the current
        // retryCount and no retry is scheduled.
        if (TextUtils.isEmpty(styleId) && TextUtils.isEmpty(styleFilePath)) {
            Map<String, Object> map = new HashMap<>();
            map.put("message", "styleId and stylePath isEmpty");
            logMapCustomStyleResult(false, styleId, null, map, retryCount);
            return;
        }

        setMapCustomStyleEnable(true);
        final MapCustomStyleOptions mapCustomStyleOptions = new MapCustomStyleOptions();
        // 文件路径优先
        if (!TextUtils.isEmpty(styleFilePath)) {
            mapCustomStyleOptions.localCustomStylePath(styleFilePath);
        } else {
            mapCustomStyleOptions.customStyleId(styleId);
        }
        // Logs the values read back from the SDK options object, so the start event shows
        // whichever of id or path was actually set.
        logMapCustomStyleStart(mapCustomStyleOptions.getCustomMapStyleId(), mapCustomStyleOptions.getLocalCustomStyleFilePath());
        try {
            // Only one view receives the style, and MapView is used when both are present.
            if (mBaiduMapView != null) {
                mBaiduMapView.setMapCustomStyle(mapCustomStyleOptions, new CustomMapStyleCallBack() {
                    @Override
                    public boolean onPreLoadLastCustomMapStyle(String stylePath) {
                        return false;
                    }
                    @Override
                    public boolean onCustomMapStyleLoadSuccess(boolean status, String stylePath) {
                        logMapCustomStyleResult(true, mapCustomStyleOptions.getCustomMapStyleId(), stylePath, null, retryCount);
                        return false;
                    }

                    @Override
                    public boolean onCustomMapStyleLoadFailed(int status, String message, String stylePath) {
                        // retry returns true when another attempt was scheduled, and this failure
                        // is then not logged; only the final failure is reported, with the SDK
                        // status and message. Example: a failure at count 5 calls retry(6), which
                        // returns false, so the failure is logged with retryCount 5.
                        boolean hasRetry = retry(retryCount + 1);
                        if (!hasRetry) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("status", String.valueOf(status));
                            map.put("message", message);
                            logMapCustomStyleResult(false, mapCustomStyleOptions.getCustomMapStyleId(), stylePath, map, retryCount);
                        }
                        return false;
                    }
                });
            } else if (mTextureMapView != null) {
                // Same callback logic as above, used only when no MapView was supplied.
                mTextureMapView.setMapCustomStyle(mapCustomStyleOptions, new CustomMapStyleCallBack() {
                    @Override
                    public boolean onPreLoadLastCustomMapStyle(String stylePath) {
                        return false;
                    }
                    @Override
                    public boolean onCustomMapStyleLoadSuccess(boolean status, String stylePath) {
                        logMapCustomStyleResult(true, mapCustomStyleOptions.getCustomMapStyleId(), stylePath, null, retryCount);
                        return false;
                    }

                    @Override
                    public boolean onCustomMapStyleLoadFailed(int status, String message, String stylePath) {
                        boolean hasRetry = retry(retryCount + 1);
                        if (!hasRetry) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("status", String.valueOf(status));
                            map.put("message", message);
                            logMapCustomStyleResult(false, mapCustomStyleOptions.getCustomMapStyleId(), stylePath, map, retryCount);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown synchronously by the SDK are printed, and no retry is scheduled
            // for them.
            e.printStackTrace();
        }
    }

    /**
     * Builds workDir/productName/styleFileName; for product p and file s.sty under work dir /w
     * this gives /w/p/s.sty. The file's existence is not checked here; the start log records it.
     */
    private String getStyleFilePath(String productName, String styleFileName) {
        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(styleFileName)) {
            return null;
        }
        // Triggers installation of the product package before its work directory is looked up.
        PackageInstallManager.installPackageForProduct(productName);
        File dirByModule = PackageUtil.getWebappWorkDirByModule(productName);
        return dirByModule.getAbsolutePath() + File.separator + productName + File.separator + styleFileName;
    }


    /**
     * False when no adapter view was supplied; otherwise the adapter view decides.
     */
    private boolean isBaiduMapValid() {
        if (mCAdapterBaiduMapView != null) {
            return mCAdapterBaiduMapView.isMapValid();
        }
        return false;
    }

    /**
     * 日志埋点
     */
    private void logMapCustomStyleResult(boolean success, String styleId, String stylePath, Map<String, Object> map, int retryCount) {
        Map<String, Object> baseLogMap = mCAdapterBaiduMapView.createBaseLogMap();
        baseLogMap.put("result", success ? "success" : "fail");
        baseLogMap.put("customMapStyleID", styleId);
        baseLogMap.put("resultStylePath", stylePath);
        baseLogMap.put("retryCount", retryCount);
        // Reports whether a TextureMapView was supplied, not which view received the style.
        baseLogMap.put("useTextureMapView", mTextureMapView != null ? "1" : "0");
        if (map != null) {
            baseLogMap.putAll(map);
        }
        baseLogMap.put("network", CAdapterMapExternalApiProvider.getNetworkQuality());
        CAdapterMapLogApiProvider.logMetric("o_map_customlayer_load", success ? 1 : 0, baseLogMap);
    }

    private void logMapCustomStyleStart(String styleId, String stylePath) {
        Map<String, Object> baseLogMap = mCAdapterBaiduMapView.createBaseLogMap();
        baseLogMap.put("customMapStyleID", styleId);
        if (!TextUtils.isEmpty(stylePath)) {
            baseLogMap.put("customMapStylePath", stylePath);
            // Records whether the style file exists at the moment loading starts.
            baseLogMap.put("customMapStyleFileExists", new File(stylePath).exists());
        }
        baseLogMap.put("useTextureMapView", mTextureMapView != null ? "1" : "0");
        baseLogMap.put("network", CAdapterMapExternalApiProvider.getNetworkQuality());
        CAdapterMapLogApiProvider.logMetric("o_map_customlayer_load_start", 0, baseLogMap);
    }

    /**
     * Schedules the next attempt and returns true, or returns false once currentRetryCount exceeds
     * MAX_RETRY_COUNT.
     */
    private boolean retry(final int currentRetryCount) {
        if (currentRetryCount > MAX_RETRY_COUNT) {
            return false;
        }
        // Counts 1 to 3 wait 50 ms; counts 4 and 5 wait 300 ms.
        final int delayMs = currentRetryCount > 3 ? 300 : 50; // 3次以上延迟高一点
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapCustomStyleInner(mLastStyleOptions, currentRetryCount);
            }
        }, delayMs);
        return true;
    }
}
