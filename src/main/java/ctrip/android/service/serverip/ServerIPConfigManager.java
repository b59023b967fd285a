/*
 * Keeps a per-business list of server IP entries, fetched from a remote config service and
 * mirrored to shared preferences. fetchSeverIPConfigFromServer sends at most one request at a time
 * and at most one per interval. A successful response is merged into the static cachedServerIPMap,
 * pushed to every registered callback and written to preferences. Readers go through
 * restoreServerIPConfigData, which serves the in-memory map and falls back to preferences when it
 * is empty. getInstance must run first because it creates cachedServerIPMap, and
 * setServerIpDataProvider must be called before a fetch because building the request needs its
 * location data.
 */
package ctrip.android.service.serverip;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerIPConfigManager {

    /**
     * Set when a request goes out and cleared by both the success and failure handlers, so a fetch
     * made while one is in flight returns at once.
     */
    private static boolean isSended = false;//是否已经发送请求
    /**
     * Updated only on a non-null successful response; while empty, the interval check always lets
     * the next fetch through.
     */
    private static String lastReqTimeStamp = "";
    private static int isOversea = 0;
    private static final long intervalTime = 300;// 请求间隔 5分钟,单位:秒
    private static ServerIpDataProvider serverIpDataProvider;

    public static void setServerIpDataProvider(ServerIpDataProvider serverIpDataProvider) {
        ServerIPConfigManager.serverIpDataProvider = serverIpDataProvider;

    }

    private static ServerIPConfigManager serverIPConfigManager = null;

    private static final int mTimeOut = 30 * 1000;

    private static ConcurrentHashMap<String, List<SeverIPDetailModel>> cachedServerIPMap;
    private final String kServerIPConfigCacheKey = "kServerIPConfigCacheKey";
    private final String kServerIPConfigOverseaKey = "kServerIPConfigOverseaKey";

    private List<ServerIPConfigCallBack> serverIPConfigCallBacks;

    public ServerIPConfigManager() {
        serverIPConfigCallBacks = Collections.synchronizedList(new ArrayList<ServerIPConfigCallBack>());
    }

    /**
     * Lazily creates the singleton under a class lock, checking twice so later calls skip the
     * lock; the cache map is created here, not in the constructor.
     */
    public static ServerIPConfigManager getInstance() {
        if (null == serverIPConfigManager) {
            synchronized (ServerIPConfigManager.class) {
                if (null == serverIPConfigManager) {
                    serverIPConfigManager = new ServerIPConfigManager();
                    cachedServerIPMap = new ConcurrentHashMap<String, List<SeverIPDetailModel>>();
                }
            }
        }

        return serverIPConfigManager;
    }

    public void fetchSeverIPConfigFromServer() {
        if (!isValidTimeInterval() || isSended) {
            return;
        }

        // The request is built before isSended is set, so if its constructor throws for a missing
        // provider the flag stays false and a later fetch can try again.
        GetServerIPConfigRequest serverIPConfigRequest = new GetServerIPConfigRequest();
        isSended = true;
        SOAHTTPHelperV2.getInstance().sendRequest(serverIPConfigRequest, GetServerIPConfigResponse.class, new SOAHTTPHelperV2.HttpCallback<GetServerIPConfigResponse>() {

            @Override
            public void onSuccess(final GetServerIPConfigResponse response) {
                // The map merge, listener calls, JSON serialization and preference writes all run
                // on a background thread, not the HTTP callback thread.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        isSended = false;
                        if (response != null) {
                            lastReqTimeStamp = DateUtil.getCurrentTime();
                            isOversea = response.overseaFlag;
                            initCacheMaps((ArrayList<SeverIPItemModel>) response.buIPInfoList);

                            // Iterates over a copy so listeners may add or remove callbacks during
                            // notification without disturbing the loop.
                            for (ServerIPConfigCallBack callBack : new ArrayList<ServerIPConfigCallBack>(serverIPConfigCallBacks)) {
                                callBack.onSeveripConfigSuccess(response.overseaFlag, cachedServerIPMap);
                            }

                            // The raw list from this response is stored, not the merged map, so
                            // preferences hold only the latest response.
                            String serverIPConfigString = JSON.toJSONString(response.buIPInfoList);
                            storeServerIPConfigData(serverIPConfigString, isOversea);
                            Map<String, String> extra = new HashMap<String, String>();
                            extra.put("data", serverIPConfigString);
                            LogUtil.logMonitor("o_serveripconfig_success", 0, extra);
                        }
                    }
                });
            }

            @Override
            public void onFailed(BaseHTTPRequest request, Exception e) {
                // A failure clears only the in-flight flag; lastReqTimeStamp is untouched, so the
                // interval is still measured from the last success.
                synchronized (GetServerIPConfigResponse.class){
                    isSended = false;
                }
            }
        });
    }

    /**
     * A new listener is told at once when config is already available in memory or preferences,
     * and it is called again after each later successful fetch.
     */
    public void addServerIPConfigCallback(ServerIPConfigCallBack serverIPConfigCallBack) {
        serverIPConfigCallBacks.add(serverIPConfigCallBack);

        ConcurrentHashMap<String, List<SeverIPDetailModel>> serverIPMap = restoreServerIPConfigData();
        if (null != serverIPMap && serverIPMap.size() > 0) {
            serverIPConfigCallBack.onSeveripConfigSuccess(isOversea, serverIPMap);
        }
    }

    public void removeServerIPConfigCallback(ServerIPConfigCallBack serverIPConfigCallBack) {
        serverIPConfigCallBacks.remove(serverIPConfigCallBack);
    }

    /**
     * Returns null when no config exists anywhere, an empty list when the category is unknown or
     * has no entries, and otherwise a new list holding that category's entries.
     */
    public ArrayList<SeverIPDetailModel> serverIPArrayWithCategory(String category) {
        ConcurrentHashMap<String, List<SeverIPDetailModel>> serverIPMap = restoreServerIPConfigData();
        ArrayList<SeverIPDetailModel> validIPList = null;

        if (null != serverIPMap && serverIPMap.size() > 0) {
            validIPList = new ArrayList<>();
            List<SeverIPDetailModel> serverIPModelList = serverIPMap.get(category);
            if (null != serverIPModelList && serverIPModelList.size() > 0) {
                validIPList.addAll(serverIPModelList);
            }
        }

        return validIPList;
    }

    /**
     * Merges into the shared map: names in the list overwrite their entries, a null IP list
     * becomes an empty one, items with an empty buName are skipped, and names absent from the list
     * keep their old entries.
     */
    private void initCacheMaps(ArrayList<SeverIPItemModel> serverIPItemModels) {
        if (null == serverIPItemModels) {
            return;
        }
        for (int i = 0; i < serverIPItemModels.size(); i++) {
            SeverIPItemModel severIPItemModel = serverIPItemModels.get(i);
            String buName = severIPItemModel.buName;

            if (!TextUtils.isEmpty(buName)) {
                cachedServerIPMap.put(buName, null != severIPItemModel.valideIPList ? severIPItemModel.valideIPList : new ArrayList<SeverIPDetailModel>());
            }
        }
    }

    private void storeServerIPConfigData(String serverIPConfigString, int isOversea) {
        // The oversea flag is stored as a long; restoreServerIPConfigData reads it back and
        // narrows it to int.
        SharedPreferenceUtil.remove(kServerIPConfigCacheKey);
        SharedPreferenceUtil.putString(kServerIPConfigCacheKey, serverIPConfigString);
        SharedPreferenceUtil.putLong(kServerIPConfigOverseaKey, (long) isOversea);
    }

    private ConcurrentHashMap<String, List<SeverIPDetailModel>> restoreServerIPConfigData() {
        // A non-empty memory map wins, so preferences are read only while nothing has been merged
        // yet, such as after a process start before any fetch.
        if (null != cachedServerIPMap && cachedServerIPMap.size() > 0) {
            return cachedServerIPMap;
        }

        String serverIPConfigString = SharedPreferenceUtil.getString(kServerIPConfigCacheKey, "");
        // isOversea is overwritten from preferences on every fall-through, defaulting to 0, even
        // when no stored list is found.
        isOversea = (int) SharedPreferenceUtil.getLong(kServerIPConfigOverseaKey, 0);

        if (!TextUtils.isEmpty(serverIPConfigString)) {
            List<SeverIPItemModel> severIPItemModels = JSON.parseArray(serverIPConfigString, SeverIPItemModel.class);
            initCacheMaps((ArrayList<SeverIPItemModel>) severIPItemModels);
            return cachedServerIPMap;
        }
        return null;
    }

    private boolean isValidTimeInterval() {
        if (StringUtil.emptyOrNull(lastReqTimeStamp)) {
            return true;
        }

        // The date difference is divided by 1000 and made positive before comparing with
        // intervalTime; a difference of 299000 gives 299, under 300, so the fetch is skipped,
        // while 300000 gives 300 and allows it.
        long differentSeconds = Math.abs(DateUtil.compareDateStringByLevel(DateUtil.getCurrentTime(), lastReqTimeStamp, 5) / 1000);

        return (differentSeconds >= intervalTime);
    }

    public interface ServerIPConfigCallBack {
        void onSeveripConfigSuccess(int overseaFlag, Map<String, List<SeverIPDetailModel>> serverIPitemDetailMap);
    }

    /**
     * 根据业务名获取的ip信息结构体
     */
    public static class SeverIPItemModel {
        public String buName;
        public List<SeverIPDetailModel> valideIPList;
        public String buCNName;
    }

    /**
     * 具体的ip信息结构体
     */
    public static class SeverIPDetailModel {
        public String ip;//ip地址
        public String ipName;//ip的名字
        public double score;//这个ip应的分数
        public String ipType;//ip运役商
    }

    /**
     * 请求Model
     */
    public class GetServerIPConfigRequest extends BaseHTTPRequest {

        public GetServerIPConfigRequest() {
            setTimeout(mTimeOut);
            initRequestParams();
        }

        /**
         * Throws RuntimeException when no provider is set or it returns null location data; the
         * isOversea assigned here is this request's boolean field, which hides the manager's
         * static int of the same name.
         */
        private void initRequestParams() {
            appID = AppInfoConfig.getAppId();

            if (null == serverIpDataProvider || null == serverIpDataProvider.getServerIpLocationData()) {
                //必需实现接入方数据,方法见类型说明
                throw new RuntimeException("ServerIP not init! or locationData is null!");
            }

            ServerIpLocationDataModel locationDataModel = serverIpDataProvider.getServerIpLocationData();
            latitude = locationDataModel.latitude;
            longitude = locationDataModel.longitude;
            cityName = locationDataModel.cityName;
            provinceName = locationDataModel.provinceName;
            countryName = locationDataModel.countryName;
            isOversea = locationDataModel.isOversea;
        }

        @Override
        public String getPath() {
            return "12378/getserverip.json";
        }

        public String appID;

        public double latitude;
        public double longitude;
        public String cityName;
        public String provinceName;
        public String countryName;
        public boolean isOversea;
    }

    /**
     * 返回Model
     */
    public static class GetServerIPConfigResponse extends BaseHTTPResponse {
        public int overseaFlag;
        public List<SeverIPItemModel> buIPInfoList;
    }

    /**
     * 由外部注入的位置所需数据
     */
    public interface ServerIpDataProvider {
        ServerIpLocationDataModel getServerIpLocationData();
    }

    /**
     * 位置所需数据Model
     */
    public static class ServerIpLocationDataModel {
        public double latitude;
        public double longitude;
        public String cityName;
        public String provinceName;
        public String countryName;
        public boolean isOversea;
    }
}
