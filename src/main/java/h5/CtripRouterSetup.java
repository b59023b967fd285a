/*
 * Sets up the app's URL router. It registers a CRN handler and a hybrid handler with integer
 * weights. A pre-handle interceptor rewrites each request URL through URL mapping and hands a
 * rebuilt copy to the handler center. A switch handler opens H5 pages through
 * H5Navigator.openH5Page. Two of its methods read the "CTRouterConfig" mobile config category to
 * decide whether going to the H5 container and opening URLs are switched on. initRouter has to run
 * before the router is given any URL, because all of this exists only after CTRouter.init and
 * setSwitchHandler.
 */
package h5;

import android.content.Context;

import androidx.annotation.NonNull;

import app.router.CrnUriHandler;
import app.router.HybridUriHandler;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.util.URLMappingUtil;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.crouter.core.CTRouterHandlerCenter;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CTUrlHandlerConfig;
import ctrip.foundation.crouter.core.CtripUriHandler;
import ctrip.foundation.crouter.core.ICTUriInterceptor;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtripRouterSetup {

    public static void initRouter() {
        // Each handler is paired with an integer that is passed to the router config as given: 5
        // for the CRN handler and 0 for the hybrid handler.
        final Map<CtripUriHandler, Integer> handlers = new HashMap<>();
        handlers.put(new CrnUriHandler(), 5);
        handlers.put(new HybridUriHandler(), 0);
        CTRouter.init(new CTUrlHandlerConfig.Builder().handlers(handlers).
                preHandleInterceptor(new ICTUriInterceptor() {
                    @Override
                    public boolean intercept(@NonNull CTUriRequest uriRequest, @NonNull CTRouterHandlerCenter handlerCenter) {
                        // Starts empty, so the log line shows an empty mapped URL when mapping is
                        // off for this request or finds no match.
                        String mappingUrl = "";
                        if (uriRequest.isUrlMappingEnable()) {
                            mappingUrl = URLMappingUtil.getMappingUrl(uriRequest.getUrl());
                            // The request URL is replaced only when mapping returns a non-empty
                            // result. Otherwise the original URL goes on unchanged.
                            if (!StringUtil.isEmpty(mappingUrl)) {
                                uriRequest.setUrl(mappingUrl);
                            }
                        }
                        LogUtil.d("CtripRouterManager", "intercept all Url Router, url:" + uriRequest.getUrl() + "; "
                                +
                                "mapped url:" + mappingUrl);
                        // The handler center processes a copy built from the possibly rewritten
                        // request. Its boolean result becomes the interceptor's result.
                        return handlerCenter.process(new CTUriRequest.Builder().copy(uriRequest));
                    }
                })
                .build());
        CTRouter.setSwitchHandler(new CTRouter.ISwitchHandler() {
            @Override
            public boolean switchGoToH5Container(Context context, String url, String navisionTitle,
                                                 String pageName, boolean isDisplayNavBar, boolean isShowLoading,
                                                 String loadingTips) {
                LogUtil.d("CtripRouterManager", "CTRouterConfig switch to goToH5Container:" + url);
                H5Navigator.openH5Page(context, url, navisionTitle, pageName, isDisplayNavBar, isShowLoading, loadingTips);
                // Always reports the navigation as handled once the page has been opened.
                return true;
            }


            @Override
            public boolean switchOpenUrl(Context context, String url, String transData) {
                LogUtil.d("CtripRouterManager", "CTRouterConfig switch to OpenUrl:" + url);
                // Only logs the URL and reports the open as not handled here.
                return false;
            }

            @Override
            public boolean switchToGoToH5Container() {
                CtripMobileConfigManager.CtripMobileConfigModel configModel =
                        CtripMobileConfigManager.getMobileConfigModelByCategory("CTRouterConfig");
                // Defaults to disabled. Because optBoolean also defaults to true, only an explicit
                // {"disableGoToContainer": false} makes this method return true. A missing config,
                // missing JSON or missing key returns false.
                boolean disableGoToContainer = true;
                if (configModel != null) {
                    JSONObject jsonObject = configModel.configJSON();
                    if (null != jsonObject) {
                        disableGoToContainer = jsonObject.optBoolean("disableGoToContainer", true);
                    }
                }
                LogUtil.d("CtripRouterManager", "CTRouterConfig disableGoToContainer:" + disableGoToContainer);
                return !disableGoToContainer;
            }

            @Override
            public boolean switchToOpenUrl() {
                CtripMobileConfigManager.CtripMobileConfigModel configModel =
                        CtripMobileConfigManager.getMobileConfigModelByCategory("CTRouterConfig");
                // The logic is reversed compared with the method above. Open-URL routing is on
                // only when the config JSON holds "enable": true. A missing config, missing JSON
                // or missing key leaves it off, so the method returns false.
                boolean disableOpenUrl = true;
                if (configModel != null) {
                    JSONObject jsonObject = configModel.configJSON();
                    if (null != jsonObject) {
                        disableOpenUrl = !jsonObject.optBoolean("enable", false);
                    }
                }
                LogUtil.d("CtripRouterManager", "CTRouterConfig enable:" + !disableOpenUrl);
                return !disableOpenUrl;
            }
        });
    }
}
