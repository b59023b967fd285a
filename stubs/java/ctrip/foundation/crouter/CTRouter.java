// Stand-in for the travel platform's foundation library: CTRouter routes a URL to the handlers
// the app registered (ctrip.foundation.crouter.core), highest priority first, after the app's
// interceptor; the switch handler may send a page to the H5 container directly.
package ctrip.foundation.crouter;

import android.content.Context;

import ctrip.foundation.crouter.core.CTRouterHandlerCenter;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CTUriRequestParams;
import ctrip.foundation.crouter.core.CTUrlHandlerConfig;
import ctrip.foundation.util.LogUtil;

public class CTRouter {

    public interface ISwitchHandler {
        boolean switchGoToH5Container(Context context, String url, String navisionTitle, String pageName,
                                      boolean isDisplayNavBar, boolean isShowLoading, String loadingTips);

        boolean switchOpenUrl(Context context, String url, String transData);

        boolean switchToGoToH5Container();

        boolean switchToOpenUrl();
    }

    private static CTUrlHandlerConfig config;
    private static CTRouterHandlerCenter handlerCenter = new CTRouterHandlerCenter(null);
    private static ISwitchHandler switchHandler;

    public static void init(CTUrlHandlerConfig handlerConfig) {
        config = handlerConfig;
        handlerCenter = new CTRouterHandlerCenter(handlerConfig);
    }

    public static void setSwitchHandler(ISwitchHandler handler) {
        switchHandler = handler;
    }

    public static boolean openUri(CTUriRequest request) {
        if (request == null || request.getUrl() == null) {
            return false;
        }
        LogUtil.d("CTRouter", "openUri:" + request.getUrl());
        if (config != null && config.getPreHandleInterceptor() != null) {
            return config.getPreHandleInterceptor().intercept(request, handlerCenter);
        }
        return handlerCenter.process(request);
    }

    public static boolean openUri(Context context, String url) {
        return openUri(context, url, null);
    }

    public static boolean openUri(Context context, String url, String title) {
        if (switchHandler != null && switchHandler.switchToOpenUrl() && switchHandler.switchOpenUrl(context, url, null)) {
            return true;
        }
        CTUriRequestParams params = new CTUriRequestParams();
        params.setTitle(title);
        return openUri(new CTUriRequest.Builder().context(context).url(url).params(params).build());
    }

    public static boolean openUri(Context context, String url, String title, String pageName,
                                  boolean isDisplayNavBar, boolean isShowLoading, String loadingTips) {
        if (switchHandler != null && switchHandler.switchToGoToH5Container()
                && switchHandler.switchGoToH5Container(context, url, title, pageName, isDisplayNavBar, isShowLoading, loadingTips)) {
            return true;
        }
        CTUriRequestParams params = new CTUriRequestParams();
        params.setTitle(title);
        params.setPageName(pageName);
        return openUri(new CTUriRequest.Builder().context(context).url(url).params(params).build());
    }
}
