/*
 * Lazily created singleton that gates and starts indoor location through a
 * BaiduIndoorLocationHelper. Its constructor configures LogUtil4LocationTask at level CLOSE, which
 * suppresses all of that logger's output. launch runs the readiness check first and only then
 * startLocate. stop forwards to the helper.
 */
package ctrip.business.location;

import ctrip.foundation.FoundationContextHolder;

import java.util.Arrays;

/**
 * <h1>
 * 这个单例类使用百度定位SDK提供的室内定位能力，实现室内定位
 */
public class IndoorLocationEngine {
    private static final String TAG = "IndoorLocationEngine";

    private IIndoorLocationHelper helper;

    private static IndoorLocationEngine instance;

    private IndoorLocationEngine() {
        helper = new BaiduIndoorLocationHelper();
        LogUtil4LocationTask.initialize(FoundationContextHolder.getContext(), false, LogUtil4LocationTask.Level.CLOSE,
                Arrays.asList(TAG, "IndoorLocationManager"));
    }


    public static IndoorLocationEngine getInstance() {
        if (instance == null) {
            synchronized (IndoorLocationEngine.class) {
                if (instance == null) {
                    // Only the first call constructs the helper and configures logging.
                    instance = new IndoorLocationEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 启动室内定位
     *
     * @param listener 室内定位之后的回调
     */
    public void launch(IIndoorLocationHelper.IndoorLocationListener listener) {
        LogUtil4LocationTask.i(TAG, "=====启动室内定位=====");
        // The helper already reports the failure reasons to the listener, so this only ends the
        // flow.
        if (!helper.isReadyToLaunch(listener)) {
            LogUtil4LocationTask.i(TAG, "=====不满足室内定位执行条件，流程结束=====");
            return;
        }
        helper.startLocate(listener);
    }

    /**
     * 停止室内定位
     */
    public void stop() {
        helper.stop();
    }

}
