package ctrip.android.map.adapter.baidu.service;

import ctrip.android.map.adapter.service.route.CAdapterRouteSearchCallbackInfo;
import ctrip.android.map.adapter.service.route.CAdapterRouteSearchOptions;
import ctrip.android.map.adapter.service.route.OnRouterSearchResultListener;

/**
 * Route search on the Baidu map. The Baidu search service is not part of this build, so every
 * search answers that no route could be found.
 */
public class CAdapterBaiduRouteService {
    public static void routeSearch(CAdapterRouteSearchOptions options, OnRouterSearchResultListener listener) {
        if (listener == null) {
            return;
        }
        CAdapterRouteSearchCallbackInfo info = new CAdapterRouteSearchCallbackInfo();
        info.setSuccess(false);
        info.setErrorMsg(options == null || options.getStart() == null || options.getEnd() == null
                ? "start or end missing" : "baidu route search unavailable");
        listener.callback(info);
    }
}
