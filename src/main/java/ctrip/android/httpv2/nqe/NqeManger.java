/*
 * Feeds request round-trip results and network-type changes into the inherited network-quality
 * estimator, and logs quality changes. init attaches the user manager, applies the config and
 * registers the quality update handler and a network change listener, then records the current
 * network type; off unregisters both. Report calls are ignored until init has finished, and are
 * moved off the main thread before an NQEMetrics sample is built. Network types are checked
 * against the last type seen, so each change is logged and mapped to a reachability code once.
 */
package ctrip.android.httpv2.nqe;

import ctrip.foundation.util.CTLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.wireless.android.nqelib.INQEUpdateHandler;
import ctrip.wireless.android.nqelib.NQEMetrics;
import ctrip.wireless.android.nqelib.api.DownloadInstaller;
import ctrip.wireless.android.nqelib.api.UserManager;

import java.util.HashMap;
import java.util.Map;

public class NqeManger extends DownloadInstaller {
    private static final NqeManger instance = new NqeManger();
    /**
     * Set last in init and cleared by off; it gates both report and getLastQuality.
     */
    private boolean isReady = false;
    /**
     * Holds the latest quality from the update handler; it is used only in the network change log.
     */
    private int lastQuality = 0;

    private NqeManger(){
    }

    public static NqeManger getInstance(){
        return instance;
    }

    private void report(final boolean success, final int source, final double httpRtt, final double tcpRtt) {
        if(!isReady){
            return;
        }
        // Network sampling and adding metrics run on a background thread when called from the main
        // thread; from any other thread they run inline.
        if(ThreadUtils.isMainThread()) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    reportSafe(success, source, httpRtt, tcpRtt);
                }
            });
        }else
            reportSafe(success, source, httpRtt, tcpRtt);
    }

    /**
     * Empty at start, so the first non-null type seen always counts as a change.
     */
    private String lastNetworkType = "";

    private void reportSafe(boolean success, int source, double httpRtt, double tcpRtt) {
        long currentTime = System.currentTimeMillis();
        // Each report reads the network type again, so a change the listener missed is still
        // recorded, tagged as coming from api.
        String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
        updateNetwork(networkTypeInfo, "api");
        LogUtil.d("NQE","source:" + source + "httpRtt:" + httpRtt + " tcpRtt:" + tcpRtt + " success:" + success);
        NQEMetrics metrics = new NQEMetrics();
        metrics.source = source;
        metrics.isSuccess = (success ? 1 : 0);
        // Values of zero or below are left unset. Positive values are divided by 1000, so 250
        // becomes 0.25, the same scale as finishTime, which is epoch milliseconds divided by 1000.
        if(httpRtt > 0){
            metrics.httpRtt = (httpRtt / 1000d);
        }
        if(tcpRtt > 0){
            metrics.tcpRtt = (tcpRtt / 1000d);
        }
        metrics.finishTime = (System.currentTimeMillis() / 1000d);
        addMetrics(metrics);
    }

    /**
     * Synchronized because init, the network listener and the report threads all call it, and
     * comparing and updating lastNetworkType must not interleave.
     */
    private synchronized void updateNetwork(String networkType, String where){
        if(networkType == null)
            return;
        if(networkType.equals(lastNetworkType)){
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("networkType",networkType);
        params.put("lastQuality",lastQuality);
        params.put("getCache",getCacheNetQuality());
        params.put("getCalc",getCalcNetQuality());
        params.put("lastNetworkType",lastNetworkType);
        params.put("newNetworkType",networkType);
        params.put("where",where);
        CTLogUtil.logInfo("o_app_nqe_network_change",params.toString());
        // Stored before the switch, so a type with no case below still counts as seen and is not
        // logged again.
        lastNetworkType = networkType;
        switch (networkType) {
            case "WIFI":
                updateNetworkReachabilityStatus(1);
                break;
            case "Unknown":
                updateNetworkReachabilityStatus(-1);
                break;
            case "None":
                updateNetworkReachabilityStatus(0);
                break;
            case "2G":
                updateNetworkReachabilityStatus(2);
                break;
            case "3G":
                updateNetworkReachabilityStatus(3);
                break;
            case "4G":
                updateNetworkReachabilityStatus(4);
                break;
            case "5G":
                updateNetworkReachabilityStatus(5);
                break;
            default:
                break;
        }
    }
    public int getLastQuality(){
        // Returns 0 before init or after off, without querying the estimator.
        if(!isReady)
            return 0;
        return getCacheNetQuality();
    }

    public void init(Map<String, Object> config, UserManager userManager) {
        // A second init is ignored until off resets the flag.
        if(isReady)
            return;
        attachBaseNQE(userManager);
        updateConfig(config);
        addUpdateHandler(nqeUpdateHandler);
        NetworkStateUtil.addNetworkChangeListener(networkListener);
        String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
        updateNetwork(networkTypeInfo, "init");
        isReady = true;
    }

    private final NetworkStateUtil.CTNetworkChangeListener networkListener = new NetworkStateUtil.CTNetworkChangeListener() {
        @Override
        public void onChange(String networkType, boolean isConnected) {
            updateNetwork(networkType, "networkListener");
        }
    };

    /**
     * False whenever NQE is not ready, since getLastQuality then returns 0.
     */
    public boolean isBadNetwork() {
        return getLastQuality() == 2;
    }

    public boolean isReady() {
        return isReady;
    }

    public void off() {
        isReady = false;
        NetworkStateUtil.removeNetworkChangeListener(networkListener);
        removeUpdateHandler(nqeUpdateHandler);
    }

    private final INQEUpdateHandler nqeUpdateHandler = new INQEUpdateHandler() {
        @Override
        public void onNQEUpdate(int newQualityType, int oldQualityType, NQEMetrics metrics, int updateReason) {
            LogUtil.d("NQE","newQualityType:" + newQualityType + " oldQualityType:" + oldQualityType + " reason: " + updateReason + " onNQEUpdate:" + metrics);
            // Stored so that the next network change log shows the latest quality.
            lastQuality = newQualityType;
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("networkQualityNewType", newQualityType);
            hashMap.put("networkQualityOldType",oldQualityType);
            hashMap.put("updateReason",updateReason);
            if(metrics != null){
                hashMap.put("httpRtt",metrics.httpRtt);
                hashMap.put("tcpRtt",metrics.tcpRtt);
                hashMap.put("successRate",metrics.isSuccess);
                hashMap.put("successRateDiff",metrics.weight);
            }
            UBTLogPrivateUtil.logMonitor("o_nqe_quality_type_update", newQualityType, hashMap);
        }
    };

    public void reportHTTP(boolean success, double reqRespRtt, double tcpConnectRtt) {
        report(success, 4, reqRespRtt,tcpConnectRtt);
    }

    /**
     * Only the TCP connect time is known here, so 0 is passed as the HTTP RTT and reportSafe
     * leaves it unset.
     */
    public  void reportSOTPConnect(boolean success, double tcpConnectRtt) {
        report(success, 1, 0,tcpConnectRtt);
    }

    public  void reportSOTPRequest(boolean success, double reqRespRtt) {
        report(success, 8, reqRespRtt,0);
    }
}
