/*
 * Merges identical in-flight HTTP requests: requests whose wrapped cache key matches join one
 * waiting list in onLoadMap. requestOnLoad adds the caller's callback and tells it whether a list
 * already existed. getOnLoadCallbacks later removes and returns the whole list for that key, so
 * every waiting callback can be served, and cancelOnLoad drops lists that hold a given request
 * tag. The switch comes from the request itself: enableRoad if set, otherwise the cache switch.
 */
package ctrip.android.httpv2.onroad;

import android.text.TextUtils;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHttpUtils;
import ctrip.android.httpv2.cache.CacheKeyProvider;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CTHTTPOnLoadHandler {

    @ProguardKeep
    public static class OnLoadData {
        public OnLoadData(CTHTTPCallback callback, CTHTTPClient.RequestDetail requestDetail) {
            this.callback = callback;
            this.requestDetail = requestDetail;
        }
        public CTHTTPCallback callback;
        public CTHTTPClient.RequestDetail requestDetail;
    }

    /**
     * Maps each wrapped cache key to its waiting entries. The check-then-insert in requestOnLoad
     * and the removal in getOnLoadCallbacks both lock on this map, so they do not interleave.
     */
    private Map<String, List<OnLoadData>> onLoadMap = new ConcurrentHashMap<>();

    private void onLoadLog(CTHTTPClient.RequestDetail httpRequest, String cacheKey) {
        try {
            // Only requests whose URL contains this path fragment are logged. Failures are
            // swallowed, so logging never breaks the request.
            if (httpRequest != null && !TextUtils.isEmpty(httpRequest.url) && httpRequest.url.contains("32440/getHotelRoomListInland")) {
                Map<String, String> ubtLogMap = new HashMap<>();
                ubtLogMap.put("onLoadKey", cacheKey);
                ubtLogMap.put("originUrl", httpRequest.url);
                ubtLogMap.put("requestTraceIDV2", httpRequest.traceIDV2);
                ubtLogMap.put("sequenceId", httpRequest.requestTag);
                ubtLogMap.put("cacheKey", httpRequest.cacheConfig != null ? httpRequest.cacheConfig.cacheKey : "");
                // enableRoad is logged as 1 or 0, or as empty when unset.
                ubtLogMap.put("enableOnLoad", httpRequest.enableRoad != null ? (httpRequest.enableRoad.booleanValue() ? "1" : "0") : "");

                ubtLogMap.put("onLoadMapSize", onLoadMap == null ? "" : onLoadMap.size() + "");
                if (onLoadMap != null && onLoadMap.containsKey(cacheKey)) {
                    List<OnLoadData> onLoadCallbackFun = onLoadMap.get(cacheKey);
                    ubtLogMap.put("onLoadMapHasCacheKeyCallbackSize", onLoadCallbackFun == null ? "0" : onLoadCallbackFun.size() + "");
                }
                CTHttpUtils.logOnRoadCancelRequest("request_native_onLoad", "", ubtLogMap);
            }
        } catch (Exception e) {
        }
    }

    public void cancelOnLoad(String requestTag) {
        if (onLoadMap == null) {
            return;
        }
        try {
            String requestKey = "";
            StringBuilder deleteRemoteCacheKey = new StringBuilder();
            for (Map.Entry<String, List<OnLoadData>> entrys : onLoadMap.entrySet()) {
                List<OnLoadData> entrysList = null;
                if (entrys != null && entrys.getValue() != null) {
                    entrysList = entrys.getValue();
                }
                // Counted before the key is removed, so the log records how many entries were
                // dropped with it.
                int deleteSize = entrysList == null ? 0 : entrysList.size();
                for (OnLoadData onLoadData : entrys.getValue()) {
                    if (StringUtil.equals(onLoadData.requestDetail.requestTag, requestTag)) {
                        requestKey = entrys.getKey();
                        // Removing the key drops every entry waiting under it, not only the one
                        // with the matching tag. The ConcurrentHashMap iterator allows removal
                        // while looping.
                        onLoadMap.remove(entrys.getKey());
                        // Each removed key is logged as key__count followed by a comma; for
                        // example, two entries under k1 give k1__2,.
                        deleteRemoteCacheKey.append(requestKey + "__" + deleteSize);
                        deleteRemoteCacheKey.append(",");
                        break;
                    }
                }
            }
            requestKey = deleteRemoteCacheKey.toString();

            if (!TextUtils.isEmpty(requestKey)) {
                CTHttpUtils.logOnRoadCancelRequest("cancelOnLoad", requestKey, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 是否开启 onload 处理，依照请求的 开关配置
    public boolean enableOnLoad(CTHTTPClient.RequestDetail httpRequest) {
        // An explicit enableRoad wins either way. When it is null the cache switch decides, and a
        // missing cacheConfig means false.
        return httpRequest.enableRoad != null ? httpRequest.enableRoad : (httpRequest.cacheConfig != null && httpRequest.cacheConfig.enableCache);
    }

    // 同时判断开关 如果缓存开关或 onload 开关关闭，直接 return null
    public List<OnLoadData> getOnLoadCallbacks(CTHTTPClient.RequestDetail httpRequest) {
        if (!enableOnLoad(httpRequest))
            return null;

        String cacheKey = CacheKeyProvider.cacheKeyWrap(httpRequest.cacheConfig.cacheKey, httpRequest);
        synchronized (onLoadMap) {
            // Removing the list rather than reading it means the list is handed out once; a later
            // request with the same key starts a new list.
            List<OnLoadData> cacheList = onLoadMap.remove(cacheKey);
            return cacheList;
        }
    }

    public boolean isOnLoad(String cacheKey) {
        return onLoadMap.containsKey(cacheKey);
    }

    // 同时判断开关 如果缓存开关或 onload 开关关闭，直接 return false
    public boolean requestOnLoad(CTHTTPClient.RequestDetail httpRequest, CTHTTPCallback httpCallback) {
        if (!enableOnLoad(httpRequest))
            return false;

        String cacheKey = CacheKeyProvider.cacheKeyWrap(httpRequest.cacheConfig.cacheKey, httpRequest);
        onLoadLog(httpRequest, cacheKey);

        // An empty key registers nothing and returns false.
        if (!TextUtils.isEmpty(cacheKey)) {
            synchronized (onLoadMap) {
                boolean needRequest = false;
                List<OnLoadData> cacheList = onLoadMap.get(cacheKey);
                if (cacheList == null) {
                    cacheList = new CopyOnWriteArrayList<>();
                    // The first request also adds its own entry below, so the list handed out
                    // later includes it.
                    onLoadMap.put(cacheKey, cacheList);
                } else {
                    needRequest = true;
                }
                cacheList.add(new OnLoadData(httpCallback, httpRequest));

                if (needRequest) {
                    LogUtil.e("CTHTTPClient-OnLoad-HTTP:" + httpRequest.url + "," + cacheKey + ", 请求放入在途队列");
                } else {
                    LogUtil.e("CTHTTPClient-OnLoad-HTTP:" + httpRequest.url + "," + cacheKey + ", 创建空在途队列");
                }

                // Returns false for the request that created the list and true for each one that
                // joined an existing list; for example, three equal requests return false, true,
                // true.
                return needRequest;
            }
        }
        return false;
    }
}
