/*
 * Applies a custom Baidu map style, by style id, to whichever Baidu view was supplied, preferring
 * MapView over TextureMapView. The outcome is reported as the "o_map_customlayer_load" metric.
 * setMapCustomStyle turns custom styling on and starts attempt 0. When the SDK reports a load
 * failure, the callback schedules another attempt on the UI thread after a delay. Each retry
 * reloads mLastMapStyleConfig rather than the config it started with, so a newer setMapCustomStyle
 * call changes what later retries apply. Retries stop once the count passes 5, and only then is
 * the failure logged.
 */
package ctrip.android.map.baidu;

import android.text.TextUtils;

import com.baidu.mapapi.map.CustomMapStyleCallBack;
import com.baidu.mapapi.map.MapCustomStyleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextureMapView;

import ctrip.android.map.model.CMapStyleConfig;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class CBaiduMapStyleLoader {
    private final TextureMapView mTextureMapView;
    private final MapView mBaiduMapView;
    /**
     * Written at the start of each attempt that passes the validity check, and read by scheduled
     * retries.
     */
    private CMapStyleConfig mLastMapStyleConfig;
    /**
     * Supplies the biz type for logs and decides whether the map may be styled.
     */
    private final CBaiduMapView mCBaiduMapView;

    public CBaiduMapStyleLoader(CBaiduMapView cBaiduMapView, MapView baiduMapView, TextureMapView textureMapView) {
        mCBaiduMapView = cBaiduMapView;
        mBaiduMapView = baiduMapView;
        mTextureMapView = textureMapView;
    }

    /*****************************
     *       Log
     ******************************/
    private String getBizType() {
        if (mCBaiduMapView != null) {
            return mCBaiduMapView.getBizType();
        }
        return "";
    }

    /**
     * Logs value 0 for failure, while logSuccess logs 1. retryCount is the count of the last
     * attempt made.
     */
    private void logFail(int status, String message, String resultStylePath, String customStyleId, int retryCount) {
        Map<String, Object> attributeMap = new HashMap<>();
        attributeMap.put("result", "fail");
        attributeMap.put("bizType", getBizType());
        attributeMap.put("mapType", "BaiduMap");
        attributeMap.put("message", message);
        attributeMap.put("status", String.valueOf(status));
        attributeMap.put("customMapStyleID", customStyleId);
        attributeMap.put("resultStylePath", resultStylePath);
        attributeMap.put("retryCount", retryCount);
        // Reports whether a TextureMapView was given, even when a MapView was also given and was
        // the one used.
        attributeMap.put("useTextureMapView", mTextureMapView != null ? "1" : "0");
        UBTLogUtil.logMetric("o_map_customlayer_load", 0, attributeMap);
    }

    private void logSuccess(String customStyleId, int retryCount) {
        Map<String, Object> attributeMap = new HashMap<>();
        attributeMap.put("result", "success");
        attributeMap.put("bizType", getBizType());
        attributeMap.put("mapType", "BaiduMap");
        attributeMap.put("customStyleId", customStyleId);
        attributeMap.put("retryCount", retryCount);
        attributeMap.put("useTextureMapView", mTextureMapView != null ? "1" : "0");
        UBTLogUtil.logMetric("o_map_customlayer_load", 1, attributeMap);
    }

    /*****************************
     *       public
     ******************************/
    public void setMapCustomStyleEnable(boolean enable) {
        // Applies the flag to each view that is present. SDK exceptions are printed and not
        // rethrown.
        try {
            if (mTextureMapView != null) {
                mTextureMapView.setMapCustomStyleEnable(enable);
            }
            if (mBaiduMapView != null) {
                mBaiduMapView.setMapCustomStyleEnable(enable); //设置是否使用定制样式
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMapCustomStyle(CMapStyleConfig config) {
        // Returns before enabling custom style when there is no Baidu style id.
        if (config == null || TextUtils.isEmpty(config.getBaiduStyle())) {
            return;
        }
        setMapCustomStyleEnable(true);
        setMapCustomStyleInner(config, 0);

    }

    /*****************************
     *       private
     ******************************/
    private boolean isBaiduMapValid() {
        if (mCBaiduMapView != null) {
            return mCBaiduMapView.isBaiduMapValid();
        } else {
            return false;
        }
    }

    private boolean retry(final int currentRetryCount) {
        // Attempt counts 1 to 5 are scheduled; 6 is refused. That gives at most six attempts, and
        // logFail then reports 5.
        if (currentRetryCount > 5) {
            return false;
        }
        int delay;
        // Counts 1 and 2 wait 100, counts 3 to 5 wait 300.
        if (currentRetryCount <= 2) {
            delay = 100;
        } else {
            delay = 300;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapCustomStyleInner(mLastMapStyleConfig, currentRetryCount);
            }
        }, delay);
        return true;
    }

    private void setMapCustomStyleInner(CMapStyleConfig mapStyleConfig, final int retryCount) {
        // When the map is not valid the attempt ends with no log and no retry, so the retry chain
        // stops here.
        if (mapStyleConfig == null || !isBaiduMapValid()) {
            return;
        }
        // Saved before the id check, so retries always read the most recent valid config.
        mLastMapStyleConfig = mapStyleConfig;
        final String customStyleId = mapStyleConfig.getBaiduStyle();
        if (TextUtils.isEmpty(customStyleId)) {
            return;
        }
        MapCustomStyleOptions customMapStyleOptions = new MapCustomStyleOptions();
        customMapStyleOptions.customStyleId(customStyleId);
        try {
            // If neither view is present nothing is applied and nothing is logged.
            if (mBaiduMapView != null) {
                //选用MapView实现
                mBaiduMapView.setMapCustomStyle(customMapStyleOptions, new CustomMapStyleCallBack() {
                    @Override
                    public boolean onPreLoadLastCustomMapStyle(String stylePath) {
                        return false;
                    }

                    @Override
                    public boolean onCustomMapStyleLoadSuccess(boolean status, String stylePath) {
                        // Success is logged with the count of the attempt that loaded, e.g. 2
                        // after two retries.
                        logSuccess(customStyleId, retryCount);
                        return false;
                    }

                    @Override
                    public boolean onCustomMapStyleLoadFailed(int status, String message, String stylePath) {
                        // A retry is scheduled with the next count; the failure is logged only
                        // when retry refuses.
                        if (!retry(retryCount + 1)) {
                            logFail(status, message, stylePath, customStyleId, retryCount);
                        }
                        return false;
                    }
                });

            } else if (mTextureMapView != null) {
                //选用TextureMapView实现
                mTextureMapView.setMapCustomStyle(customMapStyleOptions, new CustomMapStyleCallBack() {
                    @Override
                    public boolean onPreLoadLastCustomMapStyle(String stylePath) {
                        return false;
                    }

                    @Override
                    public boolean onCustomMapStyleLoadSuccess(boolean status, String stylePath) {
                        logSuccess(customStyleId, retryCount);
                        return false;
                    }

                    @Override
                    public boolean onCustomMapStyleLoadFailed(int status, String message, String stylePath) {
                        // Same retry and logging rule as the MapView branch.
                        if (!retry(retryCount + 1)) {
                            logFail(status, message, stylePath, customStyleId, retryCount);
                        }
                        return false;
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
