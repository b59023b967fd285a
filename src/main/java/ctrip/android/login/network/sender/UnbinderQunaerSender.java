/*
 * Unbinds a third-party account, either by open ID or by a type code derived from a display name,
 * and converts the server's answer into a QunaerResponse for an optional callback. Code 200 means
 * ReturnCode 0, while any other ReturnCode or a transport failure gives 201.
 */
package ctrip.android.login.network.sender;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.network.serverapi.UnbindQunaerApi;

public class UnbinderQunaerSender extends Sender2 {
    public static void qunaerUnBindWithOpenId(String openId, final CtripLoginManager.QunaerUnBindCallback qunaerUnBindCallback) {
        SOAHTTPHelperV2.getInstance().sendRequest(new UnbindQunaerApi.QunaerUnBindWithOpenId(openId), UnbindQunaerApi.QunaerBindResponse.class, new SOAHTTPHelperV2.HttpCallback<UnbindQunaerApi.QunaerBindResponse>() {
            public void onSuccess(UnbindQunaerApi.QunaerBindResponse qunaerBindResponse) {
                CtripLoginManager.QunaerResponse qunaerResponse;
                // Failures here use a fixed message, while the UID variant passes on the server's
                // message.
                if (qunaerBindResponse.ReturnCode == 0) {
                    qunaerResponse = new CtripLoginManager.QunaerResponse(200, "解绑成功");
                } else {
                    qunaerResponse = new CtripLoginManager.QunaerResponse(201, "解绑失败");
                }
                // The response is built before this null check, so a null callback simply drops
                // it.
                if (qunaerUnBindCallback == null) {
                    return;
                }
                qunaerUnBindCallback.onResponse(qunaerResponse);
            }

            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception exc) {
                if (qunaerUnBindCallback == null) {
                    return;
                }
                qunaerUnBindCallback.onResponse(new CtripLoginManager.QunaerResponse(201, "解绑失败"));
            }
        });
    }

    public static void qunaerUnBindWithUID(String displayName, final CtripLoginManager.QunaerUnBindCallback qunaerUnBindCallback) {
        // Exact, case-sensitive match on five display names; any other name, including null, gives
        // "", which is still sent.
        String thirdPartTypeName = "去哪儿".equals(displayName) ? "qunar_both" : "微信".equals(displayName) ? "wechat_union" : "QQ".equals(displayName) ? "qq" : "微博".equals(displayName) ? "sina" : "百度".equals(displayName) ? "baidu" : "";
        SOAHTTPHelperV2.getInstance().sendRequest(new UnbindQunaerApi.QunaerUnBindWithUId(thirdPartTypeName), UnbindQunaerApi.QunaerBindResponse.class, new SOAHTTPHelperV2.HttpCallback<UnbindQunaerApi.QunaerBindResponse>() {
            public void onSuccess(UnbindQunaerApi.QunaerBindResponse qunaerBindResponse) {
                CtripLoginManager.QunaerResponse qunaerResponse;
                if (qunaerBindResponse.ReturnCode == 0) {
                    qunaerResponse = new CtripLoginManager.QunaerResponse(200, "解绑成功");
                } else {
                    // A non-zero ReturnCode carries the server's own message text.
                    qunaerResponse = new CtripLoginManager.QunaerResponse(201, qunaerBindResponse.message);
                }
                if (qunaerUnBindCallback == null) {
                    return;
                }
                qunaerUnBindCallback.onResponse(qunaerResponse);
            }

            // Transport failure always reports 201 with the fixed failure text, never the server
            // message.
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception exc) {
                if (qunaerUnBindCallback == null) {
                    return;
                }
                qunaerUnBindCallback.onResponse(new CtripLoginManager.QunaerResponse(201, "解绑失败"));
            }
        });
    }
}
