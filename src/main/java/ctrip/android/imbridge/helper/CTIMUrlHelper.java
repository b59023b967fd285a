/*
 * Describes the host-side actions this bridge needs around URLs: opening pages, sharing, supplying
 * a chat fragment, calling H5 business methods with a callback, and opening order pages. Boolean
 * results report whether the host handled the request.
 */
package ctrip.android.imbridge.helper;

import android.content.Context;

import androidx.fragment.app.Fragment;

import ctrip.android.imbridge.callback.CTIMH5BusinessCallback;

import org.json.JSONObject;

public abstract class CTIMUrlHelper {
    public abstract boolean openUrl(Context context, String url,
                                    String title, boolean isRequestUniId, boolean shouldFinish);

    public abstract void share(Context context, String title, String content,
                               String picUrl, String targetUrl, String channelType, String eleImpressionCode);

    public abstract Fragment handleChatFragment(int type, boolean from, Object activitySource);

    public abstract void callH5BusinessWithCallback(Context context, String methodName,
                                                    JSONObject params, CTIMH5BusinessCallback callback);

    public abstract boolean openOrderUrl(String primaryOrderId, String subOrderId,
                                         String bizType, int position);

    /**
     * Unless overridden, this returns a fixed relative route with query parameters for the order
     * list page, which subclasses may replace.
     */
    public String getAllOrderUrl() {
        return "/rn_myctrip_orders/_crn_config?CRNModuleName=H5MyCtrip-RN&CRNType=1&initialPage=OrderListPage";
    }
}
