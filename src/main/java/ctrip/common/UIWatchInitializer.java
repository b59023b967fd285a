/*
 * Sets up page-display watching for the app. initUIWatch registers which activity and web page
 * classes to watch, then installs a callback that reports each successful watch result. It then
 * attaches providers for extra info, for the script content and for network status. All setup runs
 * in one try block, so an exception at any step is printed and every step after it is skipped. The
 * providers are anonymous objects that the watch library calls later, and none of them keeps state
 * of its own.
 */
package ctrip.common;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.CTUIWatchLogInfoProvider;
import com.ctrip.apm.uiwatch.UIWatchJsInjector;
import com.ctrip.apm.uiwatch.WatchCallback;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.ctrip.apm.uiwatch.WatchExtraProvider;
import com.ctrip.apm.uiwatch.WatchManager;
import com.ctrip.ctbeston.webview.H5Container;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import ctrip.android.network.monitors.RequestStatusInfo;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.view.h5v2.view.H5PreRender;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UIWatch组件初始化
 */
public class UIWatchInitializer {
    public static void initUIWatch(Application application) {
        try {
            CTUIWatch.Builder builder = new CTUIWatch.Builder();
            builder.addActivityClass(CRNBaseActivity.class);
            builder.addActivityClass(CRNBaseActivityV2.class);
            builder.addWebPageClass(H5Container.class);
            builder.addWebPageClass(ctrip.android.view.h5v2.view.H5Container.class);
            builder.addWebPageClass(H5PreRender.class);
            // Debug mode follows the same LogUtil.xlgEnabled() switch that gates the toast in the
            // callback below.
            builder.setDebugEnabled(LogUtil.xlgEnabled());
            CTUIWatch.getInstance().init(application, builder.build(),
                    new WatchCallback() {
                        @Override
                        public void startCheck() {

                        }

                        @Override
                        public void callback(final WatchEntry entry) {

                            // Only entries with an empty error type count as successful here; null
                            // entries and entries carrying an error type are ignored.
                            if (entry != null && TextUtils.isEmpty(entry.getErrorType())) {
                                if (LogUtil.xlgEnabled()) {
                                    // The long sum is cast to float before dividing by 1000, so
                                    // milliseconds become fractional seconds: start 1000, finish
                                    // 3500 and offset 200 give 2700 / 1000 = 2.7.
                                    final float duration = (float) (entry.getFinishTime() - entry.getStartTime() + entry.getTimeOffset()) / 1000;
                                    // The toast text is built inside the provider from values
                                    // captured as final, which lets the anonymous class read entry
                                    // and duration.
                                    CommonUtil.showDebugToast(new LogUtil.DebugLogProvider() {
                                        @Override
                                        public String getLogStr() {
                                            return entry.getPageType() + "页面显示时间：" + duration + "秒,"
                                                    + "检测了" + entry.getCheckTimes() + "次";
                                        }
                                    });
                                }
                            }
                        }
                    });

            // The registered extra-info provider reports itself as disabled and supplies no map.
            WatchManager.getInstance().setExtraProvider(new WatchExtraProvider() {

                @Override
                public ConcurrentHashMap<String, String> getExtraInfo() {
                    return null;
                }

                @Override
                public boolean isEnabled() {
                    return false;
                }
            });

            CTUIWatch.getInstance().setUIWatchJsProvider(new UIWatchJsInjector.JsProvider() {
                @Override
                public String getJsContent() {
                    // The h5_common package is installed before its directory is resolved, so the
                    // file lookup below runs after installation.
                    PackageInstallManager.installPackageForProduct("h5_common");
                    String moduleDirectoryPath
                            = PackageUtil.getHybridModuleDirectoryPath("h5_common") + "/uiwatch.js";
                    File file = new File(moduleDirectoryPath);
                    // Returns null when uiwatch.js is absent instead of reading a missing file.
                    if (file.exists()) {
                        return FileUtil.file2String(file);
                    }
                    return null;
                }
            });
            CTUIWatch.getInstance().setCTUIWatchLogInfoProvider(new CTUIWatchLogInfoProvider() {
                @Override
                public boolean isNetworkAvailable() {
                    RequestStatusInfo statusInfo = NetworkPerformanceMonitor.getInstance().getRecentRequestStatusInfo(10);
                    // Network counts as available when recent status info exists and either its
                    // TCP or its HTTP success count is nonzero; a null result, or both counts at
                    // zero, gives false.
                    if (statusInfo != null && (statusInfo.geTcpSuccess() != 0 || statusInfo.getHttpSuccess() != 0)) {
                        return true;
                    }
                    return false;
                }

                @Override
                public String getNetworkInfo() {
                    RequestStatusInfo statusInfo = NetworkPerformanceMonitor.getInstance().getRecentRequestStatusInfo(10);
                    // Serializes the same recent status info into a JSON string with fastjson.
                    return JSON.toJSONString(statusInfo);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
