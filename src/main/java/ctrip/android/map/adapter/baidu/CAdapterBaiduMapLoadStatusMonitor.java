/*
 * Watches one Baidu map load and reports it as succeeded or failed, falling back to a failure
 * after a fixed timeout. The constructor arms a delayed message on the main looper. If that
 * message fires first, it logs a timeout step and calls onLoadStatusResult with success false.
 * Each call to onLoadStatusResult cancels the pending timeout, logs the outcome with the SDK key,
 * map id and timings, and then forwards it to the map view's onMapAvailableResult. onDestroy only
 * cancels the timer.
 */
package ctrip.android.map.adapter.baidu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.android.map.adapter.model.CAdapterMapLogStep;
import ctrip.android.map.adapter.util.CAdapterMapLogUtil;
import ctrip.android.map.adapter.util.CAdapterMapUtil;

import java.util.Map;

/**
 * 百度地图加载状态监测
 */
class CAdapterBaiduMapLoadStatusMonitor {
    private static final int WHAT_TIME_OUT_MESSAGE = 1;
    /**
     * The value is in milliseconds because it is passed to sendEmptyMessageDelayed, so 15 * 1000
     * gives a 15 s delay. The same number also appears in the timeout text, as "Map load
     * timeout:15000".
     */
    private static final int TIMEOUT_DURATION = 15 * 1000;
    /**
     * The handler is bound to the main looper, so the timeout callback always runs on the UI
     * thread, whichever thread built the monitor.
     */
    private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_TIME_OUT_MESSAGE:
                    String msgStr = "Map load timeout:" + TIMEOUT_DURATION;
                    // mAdapterBaiduMapView is read here even though this handler is created before
                    // the constructor body runs. That is fine, because the message is only
                    // delivered after the delay, by which time the field has been assigned.
                    CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.ON_MAP_LOAD_TIMEOUT, msgStr, mAdapterBaiduMapView.getAdapterMapType(), mAdapterBaiduMapView.createBaseLogMap());
                    onLoadStatusResult(false, msgStr);
                    break;
            }
        }
    };
    private final CAdapterBaiduMapView mAdapterBaiduMapView;

    CAdapterBaiduMapLoadStatusMonitor(CAdapterBaiduMapView mapView) {
        this.mAdapterBaiduMapView = mapView;
        // Clearing first keeps at most one timeout message pending on this handler.
        mTimeoutHandler.removeMessages(WHAT_TIME_OUT_MESSAGE);
        mTimeoutHandler.sendEmptyMessageDelayed(WHAT_TIME_OUT_MESSAGE, TIMEOUT_DURATION);
    }

    void onDestroy() {
        mTimeoutHandler.removeCallbacksAndMessages(null);
    }

    void onLoadStatusResult(boolean success, String msg) {
        // Cancelling here stops a later timeout from reporting a second, false failure after a
        // real result. The null token removes every pending message and callback.
        mTimeoutHandler.removeCallbacksAndMessages(null);
        Map<String, Object> logMap = mAdapterBaiduMapView.createBaseLogMap();
        logMap.put("cuid", CAdapterBaiduMapSDKUtil.getBaiduMapCuid());
        logMap.put("baiduKey", CAdapterMapUtil.encodeKey(CAdapterBaiduMapSDKUtil.getBaiduAPIKey()));
        logMap.put("baiduMapId", CAdapterMapUtil.encodeKey(mAdapterBaiduMapView.getCurrentBaiduMapId()));
        float elapsedTime = mAdapterBaiduMapView.getLoadSpendTime();
        // 加载总耗时
        float totalTime = 0.0f;
        // With a positive previous start timestamp, totalTime is measured from that timestamp to
        // now; otherwise it falls back to the current load's elapsed time.
        if (mAdapterBaiduMapView.getPreviousMapStartLoadTime() > 0) {
            totalTime = CAdapterMapUtil.calculateSpeedTimeWithTimestamp(mAdapterBaiduMapView.getPreviousMapStartLoadTime(), System.currentTimeMillis());
        } else {
            totalTime = elapsedTime;
        }
        logMap.put("totalTime", totalTime);
        CAdapterMapLogUtil.logMapLoadResultWithExtra(success, msg, mAdapterBaiduMapView.getBiztye(), mAdapterBaiduMapView.getAdapterMapType(), elapsedTime, logMap);
        // The view is notified only after the result has been logged.
        mAdapterBaiduMapView.onMapAvailableResult(success, msg);
    }
}
