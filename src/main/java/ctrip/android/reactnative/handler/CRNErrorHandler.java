/*
 * Turns React Native failures into reports. These are native module exceptions, JS fatal and soft
 * error reports, and verbose or error log lines from the framework. In production (an MCD package
 * in the product environment) errors are counted on the current instance's CRNInstanceInfo and
 * sent as metrics and UBT exception data through logRNErrorMessage and logError. Outside
 * production they are shown in a red box dialog or only logged. The counters shared between paths
 * are incremented before logError reads them, and logError stops reporting for an instance once a
 * count passes 3. When no manager is passed in, the current one is found through the
 * CRNBaseFragment of the current activity.
 */
package ctrip.android.reactnative.handler;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.devsupport.JSException;
import com.facebook.react.devsupport.StackTraceHelper;
import com.facebook.react.devsupport.interfaces.StackFrame;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.crn.error.CRNErrorReportListener;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CRNErrorHandler {

  /**
   * In production a native exception goes to the current fragment, and in other builds it goes to
   * the red box; a null exception is ignored.
   */
  private static NativeModuleCallExceptionHandler mNativeExceptionHandler =
      new NativeModuleCallExceptionHandler() {
        @Override
        public void handleException(final Exception e) {
          if (e == null) {
            return;
          }
          // 生产环境把Native报错交给当前Fragment处理，否则弹出红屏
          if (Package.isMCDPackage() && Env.isProductEnv()) {
            ThreadUtils.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                CRNBaseFragment fragment =
                    CRNBaseFragment.getCRNBaseFragment(CRNConfig.getContextConfig().getCurrentActivity());
                if (fragment != null) {
                  ReactInstanceManager mng = getCurrentReactInstanceManager(fragment);
                  if (mng != null && mng.getCRNInstanceInfo() != null) {
                    // logError reads this counter and returns early once it exceeds 3, so the
                    // fourth native fatal error on an instance is no longer reported there.
                    mng.getCRNInstanceInfo().countNativeFatalError++;
                  }

                  // The text is the message, then each Java frame after a blank line, then the JS
                  // stack for a JSException, e.g. "boom\n\nFoo.bar(Foo.java:10)".
                  StringBuilder sb = new StringBuilder();
                  sb.append(e.getMessage());
                  for (StackTraceElement stackTrace : e.getStackTrace()) {
                    sb.append("\n\n").append(stackTrace.toString());
                  }
                  if (e instanceof JSException) {
                    sb.append("\n\n").append(((JSException) e).getStack());
                  }
                   // Without a current fragment the production path does nothing with the error.
                   fragment.invokeError(sb.toString(), "native-fatal-error", true);
                }
              }
            });
          } else {
            CRNDebugTool.showRedBoxDialog(e);
          }
        }
      };

  public static NativeModuleCallExceptionHandler getNativeExceptionHandler() {
    return mNativeExceptionHandler;
  }

  private static CRNErrorReportListener errorReportListener = new CRNErrorReportListener() {

    @Override
    public void reportFatalException(ReactInstanceManager instanceManager, String errInfo,
        ReadableArray errorArray, int errorCode) {
      // The error is reported before any cleanup, so the JS fatal counter and report happen even
      // when the bundle directory is then deleted.
      handleReportError(instanceManager, errInfo, errorArray, true);
      // The empty-name check matters: with an empty name the path would be the work path plus "/",
      // and the whole bundle work directory would be deleted.
      if (errInfo != null && errInfo.startsWith("Requiring unknown module")) {
        // 出现这种问题时直接删除整个BU目录
        if (instanceManager.getCRNInstanceInfo() != null && !TextUtils.isEmpty(
            instanceManager.getCRNInstanceInfo().inUseProductName)) {
          FileUtil.delDir(
              CRNURL.getRNBundleWorkPath() + "/" + instanceManager.getCRNInstanceInfo().inUseProductName);
          LogUtil.e("CRNCheck", errInfo+", for "+instanceManager.getCRNInstanceInfo().inUseProductName);
          Map<String, String> logMap = new HashMap<>();
          logMap.put("inUseProductName", instanceManager.getCRNInstanceInfo().inUseProductName);
          logMap.put("inUseProductId", instanceManager.getCRNInstanceInfo().inUseProductPkgId);
          LogUtil.logMetrics("o_crn_check_bu_not_found", 0, logMap);
        }
      }
    }

    @Override
    public void reportSoftException(ReactInstanceManager instanceManager, String errInfo,
        ReadableArray errorArray, int errorCode) {
      handleReportError(instanceManager, errInfo, errorArray, false);
    }

    private void handleReportError(ReactInstanceManager instanceManager, String errInfo,
        ReadableArray errorArray, boolean isFatal) {
      // Only fatal reports increment countJSFatalError, which logError uses for its per-instance
      // cap.
      if (isFatal && instanceManager != null && instanceManager.getCRNInstanceInfo() != null) {
        instanceManager.getCRNInstanceInfo().countJSFatalError++;
      }
      if (isProductEnv()) {
        // A failed conversion becomes an empty list, which logRNErrorMessage then leaves out of
        // the report because of its size check.
        ArrayList<Object> stackList = ReactNativeJson.toArrayList(errorArray);
        if (stackList == null) {
          stackList = new ArrayList<>();
        }
        String productName = productNameFromCRNJSCallStack(errorArray);
        if (isFatal) {
          logRNErrorMessage(instanceManager, errInfo, stackList, "js-fatal-error",
              productName);
        } else {
          logRNErrorMessage(instanceManager, errInfo, stackList, "0-js-soft-error",
              productName);
        }
      } else {
        // Outside production the JS stack array is converted into frames for the red box.
        CRNDebugTool.showRedBoxDialog(new RuntimeException(errInfo), StackTraceHelper
            .convertJsStackTrace(errorArray), true);
      }
    }

    @Override
    public void updateExceptionMessage(
        ReactInstanceManager instanceManager, String s, ReadableArray readableArray, int i) {
      // Updated exception messages are only written to the Android log, never reported.
      Log.e("UpdateException", s + (readableArray != null ? JSON.toJSONString(readableArray) : ""));
    }
  };

  public static CRNErrorReportListener getErrorReportListener() {
    return errorReportListener;
  }

  /**
   * Walks the JS stack frames and returns the product of the first frame whose file maps to
   * something other than rn_common, compared case-insensitively. A null array, or no such frame,
   * gives "rn_common". For example, a first frame in rn_common and a second in another product
   * yield the second product's name. Frames without a file are skipped.
   */
  private static String productNameFromCRNJSCallStack(ReadableArray errorArray) {
    String productName = "rn_common"; // 默认rn_common
    if (errorArray == null) {
      return productName;
    }
    for (int i = 0; i < errorArray.size(); i++) {
      ReadableMap map = errorArray.getMap(i);
      String fileName = map.getString("file");
      if (fileName == null) {
        continue;
      }
      String name = CRNURL.getProductName(fileName);
      if (name != null && !"rn_common".equalsIgnoreCase(name)) {
        productName = name;
        break;
      }
    }
    return productName;
  }

  public static void handleFBLogVerbose(String log) {
    if (TextUtils.isEmpty(log)) {
      return;
    }
    final int isCommonBundleSuc; //0, 无需处理 1：commonbundle Load成功，-1， commonbundle加载失败
    // The success marker is checked first, so a line containing both markers counts as success.
    if (log.contains("___load_android_common___suc")) {
      isCommonBundleSuc = 1;
    } else if (log.contains("___load_android_common___fail")) {
      isCommonBundleSuc = -1;
    } else {
      isCommonBundleSuc = 0;
    }
    if (isCommonBundleSuc == 0) {
      return;
    }
    // The final local lets the posted runnable see the result; the metric is logged only if a
    // current instance with instance info exists then.
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        ReactInstanceManager mng = getCurrentReactInstanceManager(null);
        if (mng != null && mng.getCRNInstanceInfo() != null) {
          HashMap<String, Object> map = new HashMap<>();
          map.put("loadCommonSuc", isCommonBundleSuc == 1);
          CRNLogUtil.logCRNMetrics(mng, null, "o_crn_load_script_finished", 0, map);
        }
      }
    });
  }

  /**
   * Reacts only to the tags CRN_FATAL_ERROR (type 1) and CRN_JS_ERROR_DETAIL (type 2), compared
   * case-insensitively. An empty tag, an empty stack or any other tag returns at once.
   */
  public static void handleFBLogError(String logError, String stackTrace) {
    if (TextUtils.isEmpty(logError) || TextUtils.isEmpty(stackTrace)) {
      return;
    }
    int errorType = 0; // 1 fatal  2 jserror
    if ("CRN_FATAL_ERROR".equalsIgnoreCase(logError)) {
      errorType = 1;
    } else if ("CRN_JS_ERROR_DETAIL".equalsIgnoreCase(logError)) {
      errorType = 2;
    }
    if (errorType <= 0) {
      return;
    }
    // Only non-production builds prefix a human-readable hint chosen by error type; production
    // keeps the raw stack text.
    String fullInfo =
        (isProductEnv() ? "" : (errorType == 1 ? "Native代码报错，无法继续执行，请记录相应操作和APP环境\n\n" :
            "JS代码执行报错，无法被JS运行环境Catch，请记录相应操作和APP环境\n\n"))
            + stackTrace;
    StackFrame[] stackFrames = null;
    Exception exception = null;
    // For "msgCRN_JS_ERROR_STACKframes" the message is "msg" and JS frames are parsed from
    // "frames". Any parts after a second separator are dropped. With nothing before the separator,
    // the whole text minus separators becomes the message, with no frames.
    if (fullInfo.contains("CRN_JS_ERROR_STACK")) {
      // 存在堆栈信息
      String[] arr = fullInfo.split("CRN_JS_ERROR_STACK");
      if (arr == null || arr.length < 2 || TextUtils.isEmpty(arr[0])) {
        // 堆栈格式异常，去掉分隔符后整体作为错误信息
        exception = new Exception(fullInfo.replace("CRN_JS_ERROR_STACK", ""));
      } else {
        exception = new Exception(arr[0]);
        stackFrames = StackTraceHelper.convertJsStackTrace(arr[1]);
      }
    } else {
      exception = new Exception(fullInfo);
    }

    if (isProductEnv()) {
      ReactInstanceManager mng = getCurrentReactInstanceManager(null);
      // Production skips reporting only when the stack starts with this name, while non-production
      // skips when it occurs anywhere.
      if (stackTrace.startsWith("NativeViewHierarchyManager")) {
        LogUtil.e("CRN Error:" + stackTrace);
      } else {
        if (mng != null && mng.getCRNInstanceInfo() != null) {
          // This counter is incremented, but logError's cap checks only the native and JS
          // counters.
          mng.getCRNInstanceInfo().countLogFatalError++;
        }
        // The type "log-fatal-error" is not "js-fatal-error", so logError treats this as a soft
        // error.
        logRNErrorMessage(mng, exception.getMessage(), null, "log-fatal-error", null);
      }
    } else {
      // NativeViewHierarchyManager相关错误只记录日志，其余弹出红屏
      if (stackTrace.contains("NativeViewHierarchyManager")) {
        LogUtil.e("CRN Error:" + stackTrace);
      } else {
        CRNDebugTool.showRedBoxDialog(exception, stackFrames, false);
      }
    }
  }

  /**
   * Drops empty messages and builds the report map with the stack, if non-empty, plus the message
   * and origin. It falls back to the current instance when none is given. productName is passed on
   * only when no instance is found, and the report counts as fatal only for "js-fatal-error".
   */
  private static void logRNErrorMessage(ReactInstanceManager instanceManager, String message,
      ArrayList errorStackList, String errorType,
      String productName) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    HashMap<String, Object> map = new HashMap<>();
    if (errorStackList != null && errorStackList.size() > 0) {
      map.put("stack", errorStackList);
    }
    map.put("message", message);
    map.put("errorFrom", errorType);
    instanceManager = instanceManager != null ? instanceManager : getCurrentReactInstanceManager(null);
    logError(instanceManager, instanceManager != null ? null : productName, map,
        errorType != null && "js-fatal-error".equalsIgnoreCase(errorType));
  }

  /**
   * Outside production it only logs. In production, with a manager it first logs an instance
   * metric with mngType "1" and takes the counters and product name from the instance, overriding
   * the argument. It then applies the cap, adds package ids and sends the data to UBT.
   */
  public static void logError(ReactInstanceManager manager, String productName,
      HashMap<String, Object> userInfo,
      boolean fatalError) {
    // 每个instance的Native或JS Fatal Error超过3次后不再上报
    if (!isProductEnv()) {
      LogUtil.e("CRN_Dev_Error", "product:" + productName + ", info:" + userInfo.toString());
      return;
    }

    boolean isMng = false;
    int jsReportNum = 0;
    int fatalReportNum = 0;
    if (manager != null) {
      isMng = true;
      userInfo.put("mngType", "1");
      userInfo.put("mngDestroyed", manager.isReactInstanceDestroyed() + "");
      CRNLogUtil.logCRNMetrics(manager, null, fatalError ? "o_crn_fatal_error" : "o_crn_soft_error", 0, userInfo);
      if (manager.getCRNInstanceInfo() != null) {
        fatalReportNum = manager.getCRNInstanceInfo().countNativeFatalError;
        jsReportNum = manager.getCRNInstanceInfo().countJSFatalError;
        productName = manager.getCRNInstanceInfo().inUseProductName;
      }
    }
    // Both counts start at 0 and are set only from a non-null manager's instance info, so passing
    // this test means the dereference below has a manager.
    if (jsReportNum > 3 || fatalReportNum > 3) {
      LogUtil.e(
          "CRN instance:" + manager.getCRNInstanceInfo().instanceID + ", meet native error:" + fatalReportNum
              + ", js error:" + jsReportNum + ", return!");
      return;
    }

    // Package ids for the product are added only when a product name is known, from the instance
    // or from the argument.
    if (!StringUtil.emptyOrNull(productName)) {
      String inLocalPkgId = PackageUtil.inUsePkgIdForProduct(productName); // 从配置文件中获取
      userInfo.put("productName", productName);
      userInfo.put("inUsePkgIdFromFile", StringUtil.isEmpty(inLocalPkgId) ? "0" : inLocalPkgId);
      // 从内存中获取
      userInfo.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(productName));
      if (manager != null && manager.getCRNInstanceInfo() != null) {
        userInfo.put("inUsePkgId", manager.getCRNInstanceInfo().inUseProductPkgId);
      } else {
        userInfo.put("inUsePkgId", "0");
      }
    }
    userInfo.put("inUseCommonPkgId", PackageUtil.inUsePkgIdForProduct("rn_common")); // 从配置文件读取
    // 内存中获取
    userInfo.put("inAppCommonPkgId", PackageUtil.inAppFullPkgIdForProduct("rn_common"));
    // The value is set after the instance metric was already sent with "1", so the UBT data always
    // carries "2".
    userInfo.put("mngType", "2");
    // With no manager no instance metric was logged above, so a plain metric is logged here
    // instead.
    if (!isMng) {
      float duringTime = (manager != null && manager.getCRNInstanceInfo() != null) ?
          (manager.getCRNInstanceInfo().enterViewTime - System.currentTimeMillis()) / 1000f : 0;
      LogUtil.logMetric(fatalError ? "o_crn_fatal_error" : "o_crn_soft_error",
          duringTime, userInfo);
    }
    UBTMobileAgent.getInstance().wrapReactJSException(userInfo);
  }

  /**
   * The same test chooses reporting over red box display in every path of this class.
   */
  private static boolean isProductEnv() {
      return Package.isMCDPackage() && Env.isProductEnv();
  }

  /**
   * Uses the given fragment, or else the one for the current activity; returns null when neither
   * is found.
   */
  private static ReactInstanceManager getCurrentReactInstanceManager(CRNBaseFragment fragment) {
    fragment = fragment != null ? fragment
        : CRNBaseFragment.getCRNBaseFragment(CRNConfig
        .getContextConfig().getCurrentActivity());
    return fragment == null ? null : fragment.getReactInstanceManager();
  }

}
