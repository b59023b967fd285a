/*
 * Builds monitoring settings from remote mobile-config categories and starts CTMonitor with them,
 * in the main process only. initMatrix registers a callback for the "CTBelvaRenConfig" category.
 * Inside that callback it combines block/ANR settings, hitch settings, memory settings and an info
 * provider into one MonitorConfig, then calls CTMonitor.init. The hitch and memory parts are read
 * from their own categories at that moment. A missing category or JSON leaves the hitch part
 * disabled and the memory part null.
 */
package monitor;

import android.app.Activity;
import android.app.Application;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.AsyncCtripMobileConfigCallBack;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.CtripMobileConfigModel;
import ctrip.business.performance.CTMonitor;
import ctrip.business.performance.config.CTMonitorMemoryConfig;
import ctrip.common.MainApplication;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import apm.BlockConfig;
import monitorconfig.HitchConfig;

public class MonitorInitializer {

    /**
     * Reads the config anew on every call; nothing is cached.
     */
    static boolean isHitchDetectEnabled() {
        return readHitchConfigEnabled();
    }

    /**
     * Returns null when the category or its JSON is absent; otherwise each missing key takes its
     * default, so an empty JSON object gives disabled, javaRate 0.75, native 200, total 300, a
     * 5000 interval and threshold 5.
     */
    private static CTMonitorMemoryConfig buildMemoryConfig() {
        CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTMonitorMemoryConfig");
        if (mobileConfigModel == null) {
            return null;
        }
        JSONObject configJSON = mobileConfigModel.configJSON();
        if (configJSON == null) {
            return null;
        }
        boolean enable = configJSON.optBoolean("enable", false);
        double javaRate = configJSON.optDouble("javaRate", 0.75);
        int nativeUsed = configJSON.optInt("nativeUsed", 200);
        int totalUsed = configJSON.optInt("totalUsed", 300);
        long checkedInterval = configJSON.optLong("checkedInterval", 5000);
        int reportThreshold = configJSON.optInt("reportThreshold", 5);
        int reportSize = configJSON.optInt("reportSize", 10);
        int listMaxSize = configJSON.optInt("listMaxSize", 50);
        int risesNums = configJSON.optInt("risesNums", 0);
        return new CTMonitorMemoryConfig.Builder().setEnabled(enable)
                .setJavaRate(javaRate).setNativeUsed(nativeUsed)
                .setTotalUsed(totalUsed).setCheckedTimeInterval(checkedInterval)
                .setReportThreshold(reportThreshold).setReportSize(reportSize)
                .setListMaxSize(listMaxSize).setRisesNums(risesNums).build();

    }

    public static void initMatrix(final Application application) {
        // Other processes return before any config is requested, so CTMonitor is never initialised
        // there.
        if (!AppInfoUtil.isMainProcess(application)) {
            return;
        }

        // All setup happens inside this callback, so CTMonitor.init runs only when the callback is
        // invoked.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(
                "CTBelvaRenConfig", new AsyncCtripMobileConfigCallBack() {
                    @Override
                    public void getCtripMobileConfigModel(CtripMobileConfigModel model) {
                        MonitorConfig.Builder apmBuilder = new MonitorConfig.Builder();
                        // Without a model or JSON, no block config is set on the builder.
                        if (model != null && model.configJSON() != null) {
                            JSONObject configJSON = model.configJSON();
                            boolean enable = configJSON.optBoolean("enable", false);
                            // Block detection is opt-in; when it is enabled, absent keys give a
                            // 5000 ms ANR time, reportAnr true, reportBlock false and a 1000 ms
                            // block threshold.
                            if (enable) {
                                long anrMillis = configJSON.optLong("anrMillis", 5000L);
                                boolean reportAnr = configJSON.optBoolean("reportAnr", true);
                                boolean reportBlock = configJSON.optBoolean("reportBlock", false);
                                long blockThresholdMillis = configJSON.optLong("blockThresholdMillis", 1000L);

                                BlockConfig.Builder blockBuilder = new BlockConfig.Builder()
                                        .setAnrMillis(anrMillis)
                                        .setBlockThresholdMillis(blockThresholdMillis)
                                        .setReportAnr(reportAnr)
                                        .setReportBlock(reportBlock);

                                apmBuilder.setBlockConfig(blockBuilder.build());
                                LogUtil.e("CTMonitor", "block detect enable reportAnr:" + reportAnr + " reportBlock:" + reportBlock);
                            } else {
                                LogUtil.e("CTMonitor", "block detect disable");
                            }
                        }

                        if (isHitchDetectEnabled()) {
                            LogUtil.e("CTApmInit", "hitch detect enable");
                            HitchConfig.Builder hitchBuilder = new HitchConfig.Builder()
                                    .setActivityFilter(new HitchConfig.ActivityFilter() {
                                        @Override
                                        public boolean accept(Activity activity) {
                                            return true;
                                        }
                                    });

                            apmBuilder.setHitchConfig(hitchBuilder.build());
                        } else {
                            LogUtil.e("CTApmInit", "hitch detect disable");
                        }

                        // May pass null when the memory category or its JSON is missing.
                        apmBuilder.setMemoryConfig(buildMemoryConfig());
                        apmBuilder.setInfoProvider(new MonitorConfig.InfoProvider() {
                            @Override
                            public String getAppId() {
                                // The returned id depends on whether Env reports the production
                                // environment.
                                return Env.isProductEnv() ? "YOUR_PRODUCT_APP_ID" : "YOUR_TEST_APP_ID";
                            }

                            @Override
                            public Map<String, Object> getExtraInfo() {
                                Map<String, Object> params = new HashMap<>();
                                // Milliseconds since the boot timestamp, clamped at 0; for
                                // example, a boot time of 1000 and a current time of 4500 give
                                // "3500".
                                long aliveTime = Math.max(0, System.currentTimeMillis() - MainApplication.getApp_boot_timestamp());
                                params.put("aliveTime", String.valueOf(aliveTime)); //冷启动到目前为止的存活时间
                                return params;
                            }
                        });


                        MonitorConfig apmConfig = apmBuilder.build();
                        CTMonitor.init(apmConfig);
                    }
                });

    }

    /**
     * Stays false when the category, its JSON or the "enable" key is missing.
     */
    private static boolean readHitchConfigEnabled() {
        boolean enable = false;
        CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTHitchMonitorConfig");
        if (mobileConfigModel == null) {
            return enable;
        }
        JSONObject configJSON = mobileConfigModel.configJSON();
        if (configJSON != null) {
            enable = configJSON.optBoolean("enable", false);
        }
        return enable;
    }

}
