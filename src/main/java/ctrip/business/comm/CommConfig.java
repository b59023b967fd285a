/*
 * Holds the shared network configuration: default gateway hosts, ports and timeouts, service-code
 * tables that pick the request charset and encryption, and pluggable providers for server IPs,
 * switches, client IDs and a test gateway. One lazily created instance from getInstance carries
 * the provider and handler state. The switch helpers read through that instance and return a fixed
 * fallback when no SotpSwitchProvider is set. setServerIPProvider must come before init, which
 * hands that provider to IPListManager and fills in a default cache handler and OnLoadHandler only
 * where none is set. Service codes are compared as strings, by prefix or by exact list membership.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.cache.CacheHandler;
import ctrip.business.cache.CachePolicy;
import ctrip.business.cache.DefaultMemCachePolicy;
import ctrip.business.ipstrategyv2.AkamaiManager;
import ctrip.business.ipstrategyv2.IPListManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.NetworkStateUtil;
import onload.OnLoadHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommConfig {
    /**
     * Gateway addresses. BaseConfig returns FAT_SERVER_IP or UAT_SERVER_IP as the test host and
     * MAIN_IP_SPECIAL_PRODUCT as its gateway IP. Inside the IBU app the constructor uses the three
     * TRIP_TCP hosts as the default server list.
     */
    public static final String FAT_SERVER_IP = "tcp-gateway-fat.example";
    public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.16";
    public static final String TRIP_QUIC_FRA_AWS_IP = "quic-fra.example";
    public static final String TRIP_QUIC_SGP_ALI_IP = "quic-sgp.example";
    public static final String TRIP_TCP_FRA_AWS_IP = "tcp-gateway-fra.example";
    public static final String TRIP_TCP_SGP_ALI_2_IP = "tcp-gateway-sgp-2.example";
    public static final String TRIP_TCP_SGP_ALI_IP = "tcp-gateway-sgp.example";
    public static final String UAT_SERVER_IP = "tcp-gateway-uat.example";
    /**
     * The one shared instance, written only inside getInstance while the CommConfig class lock is
     * held.
     */
    private static CommConfig commConfig;
    /**
     * Connect timeouts in milliseconds chosen by getConnectTimeOut: 3000 for 4G or WIFI, 5000 for
     * any other network type or on error.
     */
    private static final int connectTimeoutOther = 5000;
    private static final int connectTimeoutWIFI4G = 3000;
    public static boolean connectionPingPongLog;
    /**
     * Storage domain and key under which loadDefaultServerIPList and saveDefaultServerIPListV1
     * keep the server IP set.
     */
    private static final String kBusinessServerIPListKey = "comm_businessServerIPKey";
    private static final String kBusinessServerIPListValue = "comm_businessServerIPValue";
    /**
     * Domain and key for the user's own mobile-data choice, written by
     * userSetDisableUsingMobileData and read by isUserSetDisableUsingMobileData.
     */
    public static final String kChangeMobileDataDomain = "comm_switch_cellular_network";
    public static final String kChangeMobileDataKey = "is_switch_cellular";
    /**
     * Read timeout and idle keep-alive time in milliseconds, returned unchanged by
     * getReadTimeoutInterval and getUnusedKeepAliveTime.
     */
    private static final int readTimeout = 15000;
    private static final int unusedKeepAliveTime = 45000;
    /**
     * Exact service codes sent as UTF-8 on top of the prefix rules in isNeedUtf8Encode. The list
     * is public and mutable, so runtime edits change later charset choices. A repeated code
     * changes nothing because only contains is used.
     */
    public static ArrayList<String> utf8EncodeBusinessCodeArr = new ArrayList<>(Arrays.asList(new String[]{"17000701",
            "15100201", "17000101", "15102001", "15100001", "15101301", "15101801", "15002701", "90300101", "15101401",
            "17300301", "15101301", "15100102", "15100202", "30300101", "30300201", "30300302", "30300401", "30300402",
            "30300403", "22004701", "30301501", "30300601", "17100101", "17101201", "15101201", "17101001", "15101001",
            "17100201", "15002101", "15002103", "17100202", "15003201", "17003201", "15002201", "17002201", "17300301",
            "15000301", "17000301", "95007401", "90000801", "90000601"}));
    /**
     * Service codes that isNeedCtripEnc treats as needing encryption without consulting the server
     * IP provider.
     */
    public static ArrayList<String> ctripEncArr = new ArrayList<>(Arrays.asList(new String[]{"11000102", "11000801",
            "10400103", "10400202", "15100102", "15100202", "15002902", "17000101", "24000101", "24000301", "24000501",
            "31000301", "90101102", "31000701", "31000702", "95007701", "17100101", "17102601", "15102601", "17101201",
            "15101201", "17101001", "15101001", "17100201", "15002101", "95007801", "95007901", "95009201", "95008101",
            "95008201", "95008301", "95008401", "95008501", "95008601", "95008901", "95009101", "95009501", "95009601",
            "17000301", "15000301", "15020104", "17020104", "15030101", "17030101", "15101401", "17300301", "15101701",
            "15002103", "17100202", "15003201", "17003201", "15002201", "17002201", "17300301"}));
    /**
     * Flight service codes that isNeedUtf8Encode also sends as UTF-8, checked after
     * utf8EncodeBusinessCodeArr.
     */
    public static ArrayList<String> utf8_flightServices = new ArrayList<>(Arrays.asList(new String[]{"10001501",
            "10001601", "10001701", "10001801", "10001901", "10200101", "10200301", "10200602", "10200701", "10400101",
            "10400202", "10400702", "10400801", "10400902", "10401002", "11000102", "11000601", "11000802", "11000901",
            "12200101", "13001201", "13001301", "13001401", "13001502", "13001701", "10002102", "10400103", "13006701",
            "13009301"}));
    /**
     * Port that BaseConfig returns for both long TCP port queries. It is package-private and not
     * final, so code in this package can change it before BaseConfig reads it.
     */
    static int LONG_TCP_PORT = 443;
    static int SHORT_HOT_PORT = 995;
    /**
     * Null until getCacheHandler or init creates a default, or setCachePolicy supplies one.
     */
    private CacheHandler cacheHandler;
    private ClientIDProvider clientIDProvider;
    /**
     * Switch provider behind each switch query here; while it is null, each query falls back to
     * its fixed default.
     */
    private SotpSwitchProvider commConfigSource;
    private List<String> defaultGlobalServerList;
    private String defaultServerIP;
    private CustomerServerProvider customerServerProvider;
    private OnLoadHandler onLoadHandler;
    private ServerCodeActionPolicy serverCodeActionPolicy;
    private IPListManager.ServerIPProvider serverIPProvider;
    private SotpUiProvider sotpuiProvider;
    private CompressProvider compressProvider;
    private SotpParamsProvider sotpParamsProvider;
    private SotpTestConfig sotpTestConfig;
    private Map<String, String> customerSotpHeader;
    private List<String> sotpSignList;
    /**
     * final only fixes the references; both are mutable ArrayLists whose contents callers can
     * change.
     */
    public final List<Integer> shortPorts = new ArrayList<>(Arrays.asList(995, 8080, 28749));
    public final List<Integer> asyncSocketPorts = new ArrayList<>(Arrays.asList(443, 80, 8080));

    public interface ClientIDProvider {
        boolean isClientIDAvailable();

        void setClientID(String clientID);

        String getClientID();
    }

    public interface ServerCodeActionPolicy {
    }

    public interface SotpParamsProvider {
    }

    public interface SotpUiProvider {
    }

    /**
     * Picks the default server list by app: the three TRIP_TCP hosts inside the IBU app, otherwise
     * five fixed IPs. Both come from Arrays.asList and are fixed-size, so adding or removing
     * through getDefaultGlobalServerList throws UnsupportedOperationException until
     * setDefaultServerList replaces the list.
     */
    public CommConfig() {
        if (AppInfoUtil.isInIBUApp()) {
            this.defaultGlobalServerList = Arrays.asList(TRIP_TCP_SGP_ALI_IP, TRIP_TCP_SGP_ALI_2_IP, TRIP_TCP_FRA_AWS_IP);
        } else {
            this.defaultGlobalServerList = Arrays.asList("203.0.113.10", "203.0.113.124", "203.0.113.7", "203.0.113.13", "203.0.113.122");
        }
        this.defaultServerIP = "203.0.113.27";
    }

    /**
     * Lazily creates the shared instance on the first call. The method lock and the inner block
     * both lock the CommConfig class, so concurrent first calls create one instance.
     */
    public static synchronized CommConfig getInstance() {
        CommConfig instance;
        synchronized (CommConfig.class) {
            if (commConfig == null) {
                commConfig = new CommConfig();
            }
            instance = commConfig;
        }
        return instance;
    }

    public CompressProvider getCompressProvider() {
        return null;
    }

    public void setCompressProvider(CompressProvider compressProvider) {
    }

    /**
     * False while no switch provider is set; otherwise the provider decides.
     */
    public boolean usePreferIPv6() {
        SotpSwitchProvider sotpSwitchProvider = this.commConfigSource;
        if (sotpSwitchProvider != null) {
            return sotpSwitchProvider.isPreferIPv6();
        }
        return false;
    }

    /**
     * Creates a default handler with DefaultMemCachePolicy(20) on first use and keeps it for later
     * calls.
     */
    public CacheHandler getCacheHandler() {
        if (this.cacheHandler == null) {
            this.cacheHandler = new CacheHandler(new DefaultMemCachePolicy(20));
        }
        return this.cacheHandler;
    }

    /**
     * Replaces the handler on each call. init and getCacheHandler only fill a missing handler, so
     * a policy set before them is kept.
     */
    public void setCachePolicy(CachePolicy policy) {
        this.cacheHandler = new CacheHandler(policy);
    }

    public void setSotpParamsProvider(SotpParamsProvider provider) {
    }

    public SotpParamsProvider getSotpParamsProvider() {
        return null;
    }

    /**
     * setServerIPProvider must be called first, or this throws a RuntimeException before anything
     * is initialized.
     */
    public void init() {
        if (this.serverIPProvider == null) {
            throw new RuntimeException("serverIPProvider must be init");
        }
        // Hands the configured provider to IPListManager together with the context from
        // FoundationContextHolder.
        IPListManager.getInstance().init(FoundationContextHolder.getContext(), this.serverIPProvider);
        // Defaults are filled only where nothing is set, so calling init again, or after
        // setCachePolicy, keeps existing handlers.
        if (this.cacheHandler == null) {
            this.cacheHandler = new CacheHandler(new DefaultMemCachePolicy(20));
        }
        if (this.onLoadHandler == null) {
            this.onLoadHandler = new OnLoadHandler();
        }
    }

    public void setISOTPUIProvider(SotpUiProvider provider) {
    }

    public SotpUiProvider getSOTPUIProvider() {
        return null;
    }

    public ServerCodeActionPolicy getServerCodeActionPolicy() {
        return null;
    }

    public void setServerCodeActionPolicy(ServerCodeActionPolicy serverCodeActionPolicy) {
    }

    public CustomerServerProvider getCustomerServerProvider() {
        return null;
    }

    public void setCustomerServerProvider(CustomerServerProvider customerServerProvider) {
    }

    /**
     * Null until init has run.
     */
    public OnLoadHandler getOnLoadHandler() {
        return this.onLoadHandler;
    }

    public String getDefaultServerIP() {
        return this.defaultServerIP;
    }

    public void setDefaultServerIP(String serverIP) {
        // Null or empty strings are ignored and the previous server IP stays.
        if (!TextUtils.isEmpty(serverIP)) {
            this.defaultServerIP = serverIP;
        }
    }

    public List<String> getDefaultGlobalServerList() {
        return this.defaultGlobalServerList;
    }

    public void setDefaultServerList(List<String> serverList) {
        // Null is ignored; an empty list is accepted. The list is kept by reference, so later
        // changes by the caller show through getDefaultGlobalServerList.
        if (serverList != null) {
            this.defaultGlobalServerList = serverList;
        }
    }

    public void setSOTPSwitchProvider(SotpSwitchProvider provider) {
        this.commConfigSource = provider;
    }

    public SotpSwitchProvider getSOTPSwitchProvider() {
        return this.commConfigSource;
    }

    public IPListManager.ServerIPProvider getServerIPProvider() {
        return this.serverIPProvider;
    }

    public void setServerIPProvider(IPListManager.ServerIPProvider serverIPProvider) {
        this.serverIPProvider = serverIPProvider;
    }

    /**
     * False without a switch provider; otherwise its isSotpMixEncode answer.
     */
    public boolean openSOTPEncode() {
        SotpSwitchProvider sotpSwitchProvider = this.commConfigSource;
        if (sotpSwitchProvider != null) {
            return sotpSwitchProvider.isSotpMixEncode();
        }
        return false;
    }

    /**
     * Returns null both when nothing is stored and when the stored set is empty; otherwise a new
     * list with the set's elements.
     */
    private ArrayList<String> loadDefaultServerIPList() {
        Set<String> serverIPSet = CTKVStorage.getInstance().getStringSet(kBusinessServerIPListKey, kBusinessServerIPListValue, null);
        if (serverIPSet == null || serverIPSet.size() <= 0) {
            return null;
        }
        return new ArrayList<>(serverIPSet);
    }

    /**
     * The list must be non-null. An empty list leaves storage untouched, and duplicates collapse
     * into one entry in the stored set.
     */
    private void saveDefaultServerIPListV1(List<String> serverIPsV1) {
        if (serverIPsV1.size() > 0) {
            HashSet<String> serverIPSet = new HashSet<>(serverIPsV1);
            CTKVStorage.getInstance().setStringSet(kBusinessServerIPListKey, kBusinessServerIPListValue, serverIPSet);
        }
    }

    /**
     * serviceCode must be non-null. Prefix rules run first, then the two exact lists. For example,
     * "22004701" matches the "22" prefix, "10001501" is found in utf8_flightServices, and
     * "99999999" matches nothing and returns false.
     */
    public static boolean isNeedUtf8Encode(String serviceCode) {
        if (serviceCode.startsWith("21") || serviceCode.startsWith("22") || serviceCode.startsWith("3030") || serviceCode.equals("95000000")) {
            return true;
        }
        if (utf8EncodeBusinessCodeArr.contains(serviceCode)) {
            return true;
        }
        if (utf8_flightServices.contains(serviceCode)) {
            return true;
        }
        return false;
    }

    /**
     * The list is checked first. Only codes missing from it reach the server IP provider's
     * needEnc, which requires setServerIPProvider to have run.
     */
    public static boolean isNeedCtripEnc(String serviceCode) {
        if (ctripEncArr.contains(serviceCode) || getInstance().getServerIPProvider().needEnc(serviceCode)) {
            return true;
        }
        return false;
    }

    /**
     * Matches by two-digit prefix, e.g. "10400202" and "23000101" are flight codes and "15100201"
     * is not; null returns false.
     */
    public static boolean isFlightBusinessCode(String serviceCode) {
        if (serviceCode == null) {
            return false;
        }
        return serviceCode.startsWith("10") || serviceCode.startsWith("11") || serviceCode.startsWith("16") || serviceCode.startsWith("12") || serviceCode.startsWith("13") || serviceCode.startsWith("52") || serviceCode.startsWith("23");
    }

    /**
     * Codes starting with "15" or "17" count as hotel codes; null returns false.
     */
    public static boolean isHotelBusinessCode(String serviceCode) {
        if (serviceCode == null) {
            return false;
        }
        return serviceCode.startsWith("15") || serviceCode.startsWith("17");
    }

    /**
     * Null-safe because equals is called on the literals; only "95000001" and "95000000" match.
     */
    public static boolean isFakeSotp(String serviceCode) {
        return "95000001".equals(serviceCode) || "95000000".equals(serviceCode);
    }

    /**
     * True when no switch provider is set. With one, disableZSTDCompress turns the compression off
     * globally, the multi-queue test path set turns it off per service, and for the two fake SOTP
     * codes the blacklist turns it off per operation.
     */
    public static boolean openNewCompress(String serviceCode, String operation) {
        if (getInstance().getSOTPSwitchProvider() != null) {
            if (getInstance().getSOTPSwitchProvider().disableZSTDCompress()) {
                return false;
            }
            Set<String> sotpMultiQueueTestPath = getInstance().getSOTPSwitchProvider().getSotpMultiQueueTestPath();
            // Null or empty sets and empty service codes skip this exclusion.
            if (sotpMultiQueueTestPath != null && !sotpMultiQueueTestPath.isEmpty() && !TextUtils.isEmpty(serviceCode)
                    && sotpMultiQueueTestPath.contains(serviceCode)) {
                return false;
            }
            // Fake SOTP requests may still be excluded per operation
            if (isFakeSotp(serviceCode)) {
                // For example, with "queryX" blacklisted, service "95000000" with operation
                // "queryX" returns false, while "15100201" with the same operation returns true.
                Set<String> zstdOperationBlackList = getInstance().getSOTPSwitchProvider().getZstdOperationBlackList();
                if (zstdOperationBlackList != null && !zstdOperationBlackList.isEmpty() && !TextUtils.isEmpty(operation)
                        && zstdOperationBlackList.contains(operation)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * False without a switch provider. This reads the provider switch, not the user's stored
     * choice from isUserSetDisableUsingMobileData.
     */
    public static boolean isDisableUsingMobileData() {
        return getInstance().getSOTPSwitchProvider() != null && getInstance().getSOTPSwitchProvider().isDisableUsingMobileData();
    }

    public static boolean isEnableMultiPathForImage() {
        return false;
    }

    /**
     * Persists the user's choice and returns what CTKVStorage reports for the write.
     */
    public static boolean userSetDisableUsingMobileData(boolean disable) {
        return CTKVStorage.getInstance().setBoolean(kChangeMobileDataDomain, kChangeMobileDataKey, disable);
    }

    /**
     * Defaults to false when the user has never stored a choice.
     */
    public static boolean isUserSetDisableUsingMobileData() {
        return CTKVStorage.getInstance().getBoolean(kChangeMobileDataDomain, kChangeMobileDataKey, false);
    }

    public static boolean getSotpQueueV3Enable() {
        return true;
    }

    public static boolean antibotV2Enable() {
        if (getInstance().getSOTPSwitchProvider() != null) {
            return getInstance().getSOTPSwitchProvider().isEnableAntibotV2();
        }
        return false;
    }

    /**
     * False without a switch provider; otherwise its useDefaultIPListV2 answer.
     */
    public static boolean useDefaultIPV2() {
        getInstance().getCustomerServerProvider();
        return getInstance().getSOTPSwitchProvider() != null && getInstance().getSOTPSwitchProvider().useDefaultIPListV2();
    }

    public static boolean useOverseaIPV2() {
        return getInstance().getSOTPSwitchProvider() != null && getInstance().getSOTPSwitchProvider().useOverseaIPV2();
    }

    public static boolean openTemporaryIPHeartBeat() {
        if (getInstance().getSOTPSwitchProvider() != null) {
            return getInstance().getSOTPSwitchProvider().temporaryIpHeartBeatOpen();
        }
        return false;
    }

    /**
     * Falls back to a BaseConfig created on first use, unless setSotpTestConfig supplied another
     * config.
     */
    public SotpTestConfig getSotpTestConfig() {
        if (this.sotpTestConfig == null) {
            this.sotpTestConfig = new BaseConfig();
        }
        return this.sotpTestConfig;
    }

    /**
     * Default test gateway settings. Each method that takes a service ignores it, so all services
     * share one host, IP and port.
     */
    public static class BaseConfig implements SotpTestConfig {
        @Override // ctrip.business.comm.CommConfig.SotpTestConfig
        public String getGatewayHost(String service) {
            // Env.isFAT picks the FAT host; any other environment gets the UAT host.
            if (Env.isFAT()) {
                return CommConfig.FAT_SERVER_IP;
            }
            return CommConfig.UAT_SERVER_IP;
        }

        @Override // ctrip.business.comm.CommConfig.SotpTestConfig
        public String getGatewayIp(String service) {
            return CommConfig.MAIN_IP_SPECIAL_PRODUCT;
        }

        @Override // ctrip.business.comm.CommConfig.SotpTestConfig
        public int getLongTcpPort(String service) {
            return CommConfig.LONG_TCP_PORT;
        }

        @Override // ctrip.business.comm.CommConfig.SotpTestConfig
        public int getLongTcpPortAlt(String service) {
            return CommConfig.LONG_TCP_PORT;
        }

        @Override // ctrip.business.comm.CommConfig.SotpTestConfig
        public String getSubEnv() {
            return "";
        }
    }

    public void setSotpTestConfig(SotpTestConfig sotpTestConfig) {
        this.sotpTestConfig = sotpTestConfig;
    }

    public Map<String, String> getCustomerSotpHeader() {
        return this.customerSotpHeader;
    }

    public void setCustomerSotpHeader(Map<String, String> customerSotpHeader) {
        this.customerSotpHeader = customerSotpHeader;
    }

    public void setSotpSignList(List<String> sotpSignList) {
        this.sotpSignList = sotpSignList;
    }

    public List<String> getSotpSignList() {
        return this.sotpSignList;
    }

    public void setClientIDProvider(ClientIDProvider clientIDProvider) {
        this.clientIDProvider = clientIDProvider;
    }

    public ClientIDProvider getClientIDProvider() {
        return this.clientIDProvider;
    }

    public interface CompressProvider {
    }

    public interface CustomerServerProvider {
    }

    public interface SotpSwitchProvider {
        AkamaiManager.AkamaiConfig akamaiConfig();

        boolean autoConnectEnable();

        Set<String> backupIpList();

        boolean disableZSTDCompress();

        Map<String, String> getAcceletationInfo();

        int getAsyncConnectionCount();

        Set<String> getSotpMultiQueueTestPath();

        long getTimeZoneUpdateTime();

        Set<String> getZstdOperationBlackList();

        long heatBeatInteval();

        boolean isDisableUsingMobileData();

        boolean isEnableAntibotV2();

        boolean isHeatBeatOpen();

        boolean isNetworkReporterOn();

        boolean isPreferIPv6();

        boolean isSotpMixEncode();

        boolean isTcpHeadV6Enable();

        boolean resetConnectionWhenTimeOut();

        void setTimeZoneUpdateTime(long updateTime);

        boolean temporaryIpHeartBeatOpen();

        boolean useDefaultIPListV2();

        boolean useHeadV6();

        boolean useOverseaIPV2();
    }

    public interface SotpTestConfig {
        int getLongTcpPort(String service);

        int getLongTcpPortAlt(String service);

        String getGatewayHost(String service);

        String getGatewayIp(String service);

        String getSubEnv();
    }

    public enum EnvTypeEnum {
        ENV_TYPE_TEST,
        ENV_TYPE_SPESCIAL,
        ENV_TYPE_PRODUCT
    }

    /**
     * Requires a request bean with a non-null real service code. For example, "30300101" gives
     * UTF-8 through the "3030" prefix, while a code that matches no UTF-8 rule gives GBK.
     */
    public static String getCharsetByRequestEntity(BusinessRequestEntity requestEntity) {
        if (isNeedUtf8Encode(requestEntity.getRequestBean().getRealServiceCode())) {
            return "UTF-8";
        }
        return "GBK";
    }

    public static int getReadTimeoutInterval() {
        return readTimeout;
    }

    /**
     * Maps the current network type to a connect timeout: exactly "4G" or "WIFI" get 3000 ms, and
     * anything else gets 5000 ms. A failure while reading or hashing the type also gets 5000 ms.
     */
    public static int getConnectTimeOut() {
        try {
            String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
            // 65535 marks no match; 0 means "4G" and 1 means "WIFI".
            char c = 65535;
            int hashCode = networkTypeInfo.hashCode();
            // The hash comparison only narrows the candidates and the equals call decides, so the
            // match is case-sensitive and "wifi" falls to 5000 ms.
            if (hashCode != 1683) {
                if (hashCode == 2664213 && networkTypeInfo.equals("WIFI")) {
                    c = 1;
                }
            } else if (networkTypeInfo.equals("4G")) {
                c = 0;
            }
            if (c == 0 || c == 1) {
                return connectTimeoutWIFI4G;
            }
            return connectTimeoutOther;
        } catch (Exception e) {
            e.printStackTrace();
            return connectTimeoutOther;
        }
    }

    public static int getUnusedKeepAliveTime() {
        return unusedKeepAliveTime;
    }

    /**
     * Returns null when no switch provider is set, so callers must handle null as well as an empty
     * set.
     */
    public static Set<String> backupIpList() {
        getInstance().getCustomerServerProvider();
        if (getInstance().getSOTPSwitchProvider() != null) {
            return getInstance().getSOTPSwitchProvider().backupIpList();
        }
        return null;
    }
}
