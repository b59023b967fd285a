/*
 * Exposes business operations to React Native JavaScript under the module name "Business", and
 * answers each request through the JS callback it is given. Several spec methods have empty bodies
 * or return null. doBusinessJob sends a request either to a new CRNBusinessPlugin or to a job
 * object looked up through Bus by its numeric businessType. chooseRegion opens a holder activity
 * and turns the six strings it returns into a result map. preloadRunCRNApplication blocks its
 * calling thread on a latch while the UI thread launches a preloaded instance, then returns that
 * instance's key as a string.
 */
package ctrip.common.crn.modules;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeBusinessSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.pkg.PackageManager;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.preloadv2.CRNInstanceManagerV2;
import ctrip.android.reactnative.views.ReactFragmentHolderActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.common.crn.CRNBusinessPlugin;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * CRN业务相关plugin
 */

@ReactModule(name = NativeBusinessModule.NAME)
public class NativeBusinessModule extends NativeBusinessSpec {
    public static final String NAME = "Business";
    private static final int MSG_UPGRADE_APP = 0x10006;
    private String mNewVersionDownUrl = "";
    private String mSavefilepath = "";

    public NativeBusinessModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Handler bound to the main looper. Its switch has only a default branch, so every message,
     * MSG_UPGRADE_APP included, goes straight to super.handleMessage.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void getCurrentServerTime(Callback callback) {
    }

    @Override
    public void getCurrentCityMapping(ReadableMap param, final Callback callback) {
    }

    @Override
    public WritableMap getCurrentCityMappingSync(ReadableMap param) {
        return null;
    }

    /**
     * Plain holder with public fields. The ProguardKeep annotation keeps its class and field names
     * through code shrinking.
     */
    @ProguardKeep
    public static class GoogleRemarkingData {
        public String screenName;
        public HashMap<String, Object> userInfo;
    }


    /**
     * Prefers the calendar from CtripTime and falls back to the device clock when that calendar is
     * null. The result goes to JS as one success map plus a millisecond value.
     */
    private void getServerTimeOlder(final Callback callback) {
        long curTime = System.currentTimeMillis();
        Calendar cal = CtripTime.getCurrentCalendar();
        if (cal != null) {
            curTime = cal.getTimeInMillis();
        }
        // Widened to double because JS numbers are doubles. A long of 1700000000000 ms is passed
        // as 1.7E12.
        double serverTime = curTime * 1.0;
        callback.invoke(CRNPluginManager.buildSuccessMap(), serverTime);
    }

    @Override
    public void setCityMapping(ReadableMap param) {
    }

    @Override
    public void showRateView(ReadableMap param) {
    }

    @Override
    public void checkPackageFeature(ReadableMap param, Callback callback) {
    }

    /**
     * checkVersion has an empty body, so this path normally reports success. Only an exception
     * from it leads to a failure map with code -1 and the exception message.
     */
    @Override
    public void checkUpdate(Callback callback) {
        try {
            checkVersion(this.getCurrentActivity());
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap());
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(CRNPluginManager.buildFailedMap(-1, "native exception:" + e.getMessage()));
        }
    }

    /**
     * The listener runs when the holder activity reports a choice, so the callback fires
     * asynchronously. This method itself returns at once.
     */
    @Override
    public void chooseRegion(ReadableMap param, final Callback callback) {
        Activity ctx = this.getCurrentActivity();
        ReactFragmentHolderActivity.start(ctx, new BusObject.AsyncCallResultListener() {

            @Override
            public void asyncCallResult(String key, Object... objects) {
                // A null or empty result array is reported as a failure before any index is read.
                if (null == objects || objects.length == 0) {
                    callback.invoke(CRNPluginManager.buildFailedMap(-1, "native region return null"));
                    return;
                }
                // Expects at least six String entries in the fixed order province, city, canton,
                // each as an ID followed by a name. Fewer entries throw
                // ArrayIndexOutOfBoundsException and a non-String entry throws ClassCastException.
                // Both are caught and reported as a -1 failure.
                try {
                    WritableNativeMap result = new WritableNativeMap();
                    result.putString("provinceID", (String) objects[0]);
                    result.putString("provinceName", (String) objects[1]);
                    result.putString("cityID", (String) objects[2]);
                    result.putString("cityName", (String) objects[3]);
                    result.putString("cantonID", (String) objects[4]);
                    result.putString("cantonName", (String) objects[5]);
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), result);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.invoke(CRNPluginManager.buildFailedMap(-1, "native region exception:" + e.getMessage()));
                }
            }
        });
        return;
    }

    @Override
    public void getWakeUpData(Callback callback) {
    }

    @Override
    public WritableMap getWakeUpDataSync() {
        return null;
    }

    /**
     * Reads productName and starts a pre-download for it. Any exception is swallowed, and JS
     * receives no result either way.
     */
    @Override
    public void preDownloadPackage(ReadableMap param) {
        try {
            PackageManager.preDownloadPackageForProduct(param.getString("productName"));
        } catch (Exception e) {}
    }

    @Override
    public void showAccountBindAlertIfNeed(ReadableMap param, Callback callback) {
    }

    @Override
    public void logGoogleRemarking(ReadableMap param) {
    }

    /**
     * A null param and a null HashMap conversion each get their own plain-string error. A valid
     * param still gets "unsupported method", so each path invokes the callback exactly once with a
     * string.
     */
    @Override
    public void openAlipay(ReadableMap param, Callback callback) {
        if (param == null) {
            callback.invoke("param is null");
            return;
        }
        HashMap<String, Object> paramMap = param.toHashMap();
        if (paramMap == null) {
            callback.invoke("payInfo JSON is null");
            return;
        }
        callback.invoke("unsupported method");
    }

    private void checkVersion(final Activity activity) {
    }

    /**
     * 执行业务跳转
     * {businessCode: '',jsonParam: {},businessType: 0}
     * {businessCode: '',jsonParam: {}}
     * @param param
     * @param callback
     */
    @Override
    public void doBusinessJob(ReadableMap param, final Callback callback) {
        // A new plugin instance is created on every call, so no plugin state carries over between
        // calls.
        CRNBusinessPlugin plugin = new CRNBusinessPlugin();
        // When businessType is absent the whole request goes to CRNBusinessPlugin, and the
        // businessType path below is skipped.
        if(!param.hasKey("businessType")){
            String businessCode = param.getString("businessCode");
            plugin.doBusinessJob(getCurrentActivity(), businessCode, param, callback);
            return;
        }

        int businessType = param.getInt("businessType");
        final String businessCode = param.getString("businessCode");

        // jsonParam is optional. When it is absent, jsonParamForBusiness stays null, the whole
        // switch is skipped and the not-found failure below is reported.
        ReadableMap jsonParam = param.getMap("jsonParam");
        JSONObject jsonParamForBusiness = null;
        if (jsonParam != null) {
            jsonParamForBusiness =
                    ReactNativeJson.convertMapToJson(jsonParam);
        }

        H5BusinessJob businessJob = null;
        if (jsonParamForBusiness != null) {
            // Types 2 to 10 each map to a Bus key of the form "<area>/hybridBusinessJob".
            // Bus.callData returns Object, and the cast throws ClassCastException if the returned
            // object is not an H5BusinessJob. Type 1 deliberately leaves the job null.
            switch (businessType) {
                case 1:
                    break;
                case 2:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "hotel/hybridBusinessJob");
                    break;
                case 3:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "flight/hybridBusinessJob");
                    break;
                case 4:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "payment/hybridBusinessJob");
                    break;
                case 5:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "train/hybridBusinessJob");
                    break;
                case 6:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "destination/hybridBusinessJob");
                    break;
                case 7:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "schedule/hybridBusinessJob");
                    break;
                case 8:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "chat/hybridBusinessJob");
                    break;
                case 9:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "tour/hybridBusinessJob");
                    break;
                case 10:
                    businessJob =
                            (H5BusinessJob) Bus.callData(null, "call/hybridBusinessJob");
                    break;
                // When LogUtil.xlgEnabled() is true, this branch throws a RuntimeException that
                // wraps an IllegalAccessException, and it reaches the bridge uncaught. Otherwise
                // it gives the same unsupported reply as the default branch.
                case 12345:
                    if(LogUtil.xlgEnabled()){
                        try {
                            throw new IllegalAccessException("Test throw native error");
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    callback.invoke("(-201) businessType不支持");
                    break;
                default:
                    callback.invoke("(-201) businessType不支持");
                    break;
            }
        }

        // Unsupported types have already been answered inside the switch, and the 1..10 range
        // check stops them from getting a second callback. For example, type 1 with jsonParam has
        // no job and lies in range, so it gets "not found". Type 11 got "businessType不支持" in the
        // default branch and fails the range check, so it gets nothing more.
        if (businessJob != null) {
            businessJob.doBusinessJob(getCurrentActivity(), businessCode, jsonParamForBusiness,
                    new H5BusinessJob.BusinessResultListener() {
                        @Override
                        public void businessResult(H5BusinessJob.eBusinessResultCode businessResult,
                                                   JSONObject jsonObject, String s) {
                            // businessResult and the message string are ignored here. Whatever
                            // JSON the job returns is converted and reported with a success map.
                            WritableNativeMap retMap = ReactNativeJson.convertJsonToMap(jsonObject);
                            callback.invoke(CRNPluginManager.buildSuccessMap(), retMap);
                        }
                    });
        } else if (jsonParamForBusiness == null || (businessType >= 1 && businessType <= 10)) {
            callback.invoke(CRNPluginManager.buildFailedMap(-1, "native businessJob not found"));
        }
    }

    /**
     * Passes the channel value as the single argument to the "home/screenshot_feedback" Bus call,
     * together with the current activity. Errors, including a missing channel key, are only
     * printed.
     */
    @Override
    public void doFeedback(ReadableMap param) {
        try {
            Object[] args = new Object[1];
            args[0] = param.getString("channel");
            Bus.callData(this.getCurrentActivity(), "home/screenshot_feedback", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Returns "" without doing anything when there is no context or current activity, or when that
     * activity is not an ActivityIdentifyInterface.
     */
    @Override
    public String preloadRunCRNApplication(String moduleName, ReadableMap param) {
        if (getReactApplicationContext() == null || getReactApplicationContext().getCurrentActivity() == null) {
            return "";
        }

        if (!(getReactApplicationContext().getCurrentActivity() instanceof ActivityIdentifyInterface)) {
            return "";
        }
        final ActivityIdentifyInterface activity = (ActivityIdentifyInterface) getReactApplicationContext().getCurrentActivity();
        // The latch with count 1 holds the calling thread until the UI-thread runnable finishes.
        // The StringBuilder carries the instance key back across threads, and countDown happening
        // before await returns makes the append visible to this thread.
        CountDownLatch latch = new CountDownLatch(1);
        StringBuilder stringBuilder = new StringBuilder();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the param map fails to convert, jsonObject stays null and is still passed to
                // runCRNApplication.
                com.alibaba.fastjson.JSONObject jsonObject = null;
                try {
                    jsonObject = ReactNativeJson.convertMapToFastJson(param);
                } catch (Exception e) {
                }
                String instanceKey = null;
                try {
                    instanceKey = CRNInstanceManagerV2
                            .getInstance()
                            .runCRNApplication(activity,
                                    new CRNURL(moduleName),
                                    jsonObject);
                } catch (Exception e) {
                }
                // A null key is not appended, so a failed launch returns "".
                if (instanceKey != null) {
                    stringBuilder.append(instanceKey);
                }
                // countDown runs after both try blocks, so the waiting thread is released even
                // when conversion or launch throws.
                latch.countDown();
            }
        });
        try {
            // An interrupted wait is swallowed, and the method returns whatever has been appended
            // so far, possibly "".
            latch.await();
        } catch (Exception e) {
        }
        return stringBuilder.toString();
    }

}
