/*
 * Polls the Google map web view by running checkGoogleMapEnable() in JavaScript on every
 * heartbeat. Polling continues until the page reports through onGoogleMapLoadSuccess or
 * onGoogleMapLoadFail, or until the heartbeat count runs out. The constructor creates a
 * main-looper handler and starts the first check immediately. Stopping clears pending ticks and
 * nulls the handler, so nothing is scheduled afterwards. mHasCallback lets only the first of
 * success, failure or timeout be logged and passed to the view.
 */
package ctrip.android.map.adapter.google;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ctrip.android.map.adapter.model.CAdapterMapLogStep;
import ctrip.android.map.adapter.util.CAdapterMapLogUtil;

import java.util.Map;

/**
 * google地图加载状态回调
 * checkGoogleMap心跳机制,超过10s未加载成功,回调加载失败
 */
class CAdapterGoogleMapLoadStatusMonitor {

    /**
     * The count is incremented before being compared with >, so the timeout fires on the 201st
     * tick.
     */
    private static final int CHECK_ENABLE_MAX_COUNT = 200;// 心跳最大次数 10s(50ms*200)
    private static final int CHECK_ENABLE_INTERVAL = 50;// 心跳间隔时间50ms
    private int checkGoogleCount = 0;// checkGoogle心跳次数
    private Handler mCheckGoogleMapHandler; // check是否加载完成的hanlder
    private final CAdapterGoogleMapWebView mCAdapterGoogleMapView;
    //是否回调过加载状态,线程同步控制
    private volatile boolean mHasCallback;
    //map是否已经销毁
    private boolean mHasDestroy;

    public CAdapterGoogleMapLoadStatusMonitor(CAdapterGoogleMapWebView mapView) {
        mCAdapterGoogleMapView = mapView;
        // Runs on the main thread, so ticks and the stop calls made there do not overlap. Each
        // message increments the count and then either times out or schedules the next tick.
        mCheckGoogleMapHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                checkGoogleCount++;
                if (checkGoogleCount > CHECK_ENABLE_MAX_COUNT) {
                    String errorMsg;
                    // When the web view recorded an error, it is appended, giving "check time
                    // out,(<error>)".
                    String lastReceivedErrorMsg = mCAdapterGoogleMapView.getLastWebViewReceivedErrorMsg();
                    if (TextUtils.isEmpty(lastReceivedErrorMsg)) {
                        errorMsg = "check time out";
                    } else {
                        errorMsg = "check time out" + ",(" + lastReceivedErrorMsg + ")";
                    }
                    CAdapterMapLogUtil.logMapStep(CAdapterMapLogStep.ON_MAP_LOAD_TIMEOUT, errorMsg, mCAdapterGoogleMapView.getAdapterMapType(), mCAdapterGoogleMapView.createBaseLogMap());
                    //回调加载失败
                    onGoogleMapLoadFail(errorMsg);
                } else {
                    startCheckGoogleMapEnable();
                }
            }
        };
        startCheckGoogleMapEnable();
    }

    /**
     * Only the first call proceeds; later ones return at once. The log map merges the base log
     * map, the api key map and "totalTime". A failure after onDestroy skips the before-switch
     * failure log but still reaches the view's callback.
     */
    private void doCallbackLoadStatus(boolean isSuccess, String errorMsg) {
        if (mHasCallback) {
            return;
        }
        mHasCallback = true;
        String bizType = mCAdapterGoogleMapView.getBiztype();
        float loadSpendTime = mCAdapterGoogleMapView.getLoadSpendTime();
        Map<String, Object> baseLog = mCAdapterGoogleMapView.createBaseLogMap();
        baseLog.putAll(mCAdapterGoogleMapView.getApikeyMap());
        baseLog.put("totalTime", loadSpendTime);
        if (isSuccess) {
            CAdapterMapLogUtil.logMapLoadResultWithExtra(isSuccess, errorMsg, bizType, mCAdapterGoogleMapView.getAdapterMapType(), loadSpendTime, baseLog);
        } else {
            if (!mHasDestroy) {
                CAdapterMapLogUtil.logMapLoadFailedBeforeSwitch(errorMsg, bizType, mCAdapterGoogleMapView.getAdapterMapType(), baseLog);
            }
        }
        mCAdapterGoogleMapView.doCallbackLoadStatusAction(isSuccess, errorMsg);
    }

    private void startCheckGoogleMapEnable() {
        if (mCheckGoogleMapHandler != null) {
            // The next tick is queued before the script runs, so the heartbeat keeps going even if
            // the page never answers.
            mCheckGoogleMapHandler.sendEmptyMessageDelayed(1, CHECK_ENABLE_INTERVAL);
            mCAdapterGoogleMapView.executeJSAction("checkGoogleMapEnable()");
        }
    }

    private void stopCheckGoogleMapEnable() {
        if (mCheckGoogleMapHandler != null) {
            // Removes every pending tick and nulls the handler, which turns later
            // startCheckGoogleMapEnable calls into no-ops.
            mCheckGoogleMapHandler.removeCallbacksAndMessages(null);
            mCheckGoogleMapHandler = null;
        }
    }

    void onDestroy() {
        // Set before stopping, so any failure reported afterwards skips the before-switch failure
        // log in doCallbackLoadStatus.
        mHasDestroy = true;
        stopCheckGoogleMapEnable();
    }

    /* *
     * 地图初始化失败
     */
    void onGoogleMapLoadFail(String errorMsg) {
        // Stops the heartbeat before reporting, so no later tick can add a timeout. The timeout
        // path also comes through here.
        stopCheckGoogleMapEnable();
        doCallbackLoadStatus(false, errorMsg);
    }

    /**
     * Success reports an empty error message.
     */
    void onGoogleMapLoadSuccess() {
        stopCheckGoogleMapEnable();
        doCallbackLoadStatus(true, "");
    }


}
