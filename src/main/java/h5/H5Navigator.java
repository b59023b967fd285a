/*
 * Starts web pages and raw string content in the H5Container activity, or in an alternative
 * activity picked from the "container" query parameter, by building Intents with extras.
 * openH5Page forwards to openUrlInContainer. That method maps the URL, hands CRN URLs to the bus
 * and adds a nav bar style for one path. It then reads the title and container from the query,
 * starts the activity and applies a transition. After each launch, the URL text itself decides
 * whether animation is suppressed and whether the calling activity is finished.
 */
package h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.util.URLMappingUtil;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.common.AnimResourceIds;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * 传入URL在系统中跳转统一类
 */
public class H5Navigator {

    /**
     * Maps a "container" query value to an activity class name. While it is null, the container
     * parameter is ignored and H5Container is used.
     */
    private static HashMap<String, String> containerClassMap = null;

    /**
     * Finishes the calling activity when the URL contains "closecurrentpage=yes", compared
     * case-insensitively, so "?closeCurrentPage=YES" matches. This applies only to an Activity
     * that is not already finishing. Any exception is printed rather than thrown.
     */
    public static void finishIfCloseRequested(String url, Context context) {
        try {
            if (context != null && (context instanceof Activity)
                    && (!StringUtil.emptyOrNull(url) && url.toLowerCase().contains("closecurrentpage=yes") && !((Activity) context).isFinishing())) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean shouldDisableAnimation(String url) {
        // The match is a case-insensitive substring test. A null or empty URL returns false.
        return !StringUtil.isEmpty(url) && url.toLowerCase().contains("disableanimation=yes");
    }

    /**
     * Launches the named activity with the same extras H5Container receives. It returns without
     * doing anything for an empty class name or a null context, so a container name missing from
     * the map launches nothing.
     */
    private static void startContainerClass(Context context, String containerClass, String url, String title,
                                            boolean isShowLoading, boolean isHideNavigation, String loadingTips) {
        if (StringUtil.isEmpty(containerClass) || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("load url", url);
        intent.putExtra("url title", title);
        intent.putExtra("show_loading", isShowLoading);
        intent.putExtra("hide nav bar flag", isHideNavigation);
        intent.putExtra("LOADING_TIPS", loadingTips);
        // FLAG_ACTIVITY_NEW_TASK allows the launch from a non-Activity context, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context, containerClass);

        // A failed start is only logged, and the close-page check is then skipped because it comes
        // after startActivity.
        try {
            context.startActivity(intent);
            if (shouldDisableAnimation(url) && (context instanceof Activity)) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
            finishIfCloseRequested(url, context);
        } catch (Exception e) {
            LogUtil.d("CtripH5Manager", "goToBuNewContainer error:" + e.getMessage());
        }
    }

    /**
     * Unlike openUrlInContainer, this method does no URL mapping, no container lookup and sends no
     * loading tips. The title still falls back to the URL's "title" query parameter.
     */
    public static void openH5Container(Context context, String url, String title, String pageTitle,
                                       boolean isHideNavBar, boolean isDisplayLoading, boolean isEnterHome) {
        if (context == null || StringUtil.emptyOrNull(url)) {
            return;
        }
        // The nav bar style is appended before the blocked check, so the check sees the final URL.
        url = appendNavBarStyle(url);
        if (isUrlBlocked(url)) {
            return;
        }
        Intent intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("page name", pageTitle);
        intent.putExtra("show_loading", isDisplayLoading);
        intent.putExtra("hide nav bar flag", isHideNavBar);
        Uri uri = Uri.parse(url);
        HashMap<String, String> mapValue = CtripURLUtil.getValueMap(uri);
        if (StringUtil.emptyOrNull(title)) {
            title = mapValue.get("title");
        }
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }
        // This parameter is only logged and does not change the intent.
        String disable_sotp_over_http = mapValue.get("disable_sotp_over_http");
        if (!StringUtil.emptyOrNull(disable_sotp_over_http)) {
            LogUtil.d("disable_sotp_over_http", "disable_sotp_over_http=" + disable_sotp_over_http);
        }
        // For an Activity context, the home transition takes priority here. The no-animation path
        // runs only when isEnterHome is false.
        if (isEnterHome && (context instanceof Activity)) {
            context.startActivity(intent);
            overrideHomeTransition((Activity) context);
        } else if (shouldDisableAnimation(url) && (context instanceof Activity)) {
            if (context instanceof CtripBaseActivity) {
                ((CtripBaseActivity) context).ignoreDefaultAnim(true);
            }
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            context.startActivity(intent);
        }
        finishIfCloseRequested(url, context);
    }

    public static void openH5Page(Context context, String url, String title, String pageTitle,
                                  boolean isHideNavBar, boolean isDisplayLoading, String loadingTips) {
        // Forwards with isEnterHome set to false, so the home transition is never used from this
        // entry point.
        H5Navigator.openUrlInContainer(context, url, title, pageTitle, isHideNavBar,
                isDisplayLoading, false, loadingTips);
    }

    public static void openUrlInContainer(Context context, String url, String title, String pageTitle,
                                          boolean isHideNavBar, boolean isDisplayLoading, boolean isEnterHome, String loadingTips) {
        if (context == null || StringUtil.emptyOrNull(url)) {
            return;
        }
        // A mapped CRN URL is sent to the React Native container over the bus. The method then
        // returns, so the nav bar style, the animation flag and the close-page flag are not
        // applied to it.
        String mappingUrl = URLMappingUtil.getMappingUrl(url);
        if (!StringUtil.isEmpty(mappingUrl)) {
            if (CtripURLUtil.isCRNURL(mappingUrl)) {
                Bus.callData(context, "reactnative/START_CRN_CONTAINER", mappingUrl);
                return;
            }
            url = mappingUrl;
        }
        url = appendNavBarStyle(url);
        if (isUrlBlocked(url)) {
            return;
        }
        Intent intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("show_loading", isDisplayLoading);
        intent.putExtra("page name", pageTitle);
        intent.putExtra("hide nav bar flag", isHideNavBar);
        intent.putExtra("LOADING_TIPS", loadingTips);

        HashMap<String, String> params = CtripURLUtil.getValueMap(Uri.parse(url));
        if (StringUtil.emptyOrNull(title)) {
            title = params.get("title");
        }

        // When a container name and the map are both present, the H5Container intent built above
        // is dropped and startContainerClass launches the mapped class instead.
        String containerName = params.get("container");
        if (!StringUtil.isEmpty(containerName) && containerClassMap != null) {
            String containerClass = containerClassMap.get(containerName);
            startContainerClass(context, containerClass, url, title, isDisplayLoading,
                    isHideNavBar, loadingTips);
            return;
        }

        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }
        context.startActivity(intent);
        // Here the order is the reverse of openH5Container. The no-animation flag wins over
        // isEnterHome for an Activity context.
        if (shouldDisableAnimation(url) && (context instanceof Activity)) {
            ((Activity) context).overridePendingTransition(0, 0);
        } else if (isEnterHome && (context instanceof Activity)) {
            overrideHomeTransition((Activity) context);
        }
        finishIfCloseRequested(url, context);
    }

    private static void overrideHomeTransition(Activity activity) {
        activity.overridePendingTransition(AnimResourceIds.common_anim_home_alpha_in,
                AnimResourceIds.common_anim_home_alpha_out);
    }

    /**
     * Opens the H5 container with raw string data instead of a page URL.
     */
    public static void openStringDataPage(Context context, String title, String stringDataToLoad) {
        // Sends a fixed "load url" and puts the content in STRING_DATA_TO_LOAD. Null or empty
        // data, or a null context, launches nothing.
        if (context == null || StringUtil.emptyOrNull(stringDataToLoad)) {
            return;
        }
        Intent intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", "http://dev-text2show.unused.me");
        intent.putExtra("STRING_DATA_TO_LOAD", stringDataToLoad);
        intent.putExtra("show_loading", false);

        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }
        context.startActivity(intent);
    }

    public static boolean isUrlBlocked(String url) {
        // Returns false for every URL, so the callers' checks never stop a launch.
        return false;
    }

    /**
     * Appends navBarStyle=white only for URLs containing "webapp/cchat/location". It uses "&" when
     * a "?" is already present, so "x/webapp/cchat/location?a=1" becomes
     * "x/webapp/cchat/location?a=1&navBarStyle=white". A null URL throws on trim.
     */
    public static String appendNavBarStyle(String url) {
        if (url.trim().contains("webapp/cchat/location")) {
            if (url.contains("?")) {
                url += "&navBarStyle=white";
            } else {
                url += "?navBarStyle=white";
            }
        }
        return url;
    }
}
