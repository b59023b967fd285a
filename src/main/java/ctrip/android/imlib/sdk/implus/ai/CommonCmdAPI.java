/*
 * Sends a generic command, identified by actionCode, for a group, session and order, and receives
 * a status with a CMDCallBack. The request's target comes from urlAndMethod, routed to url() or
 * path() by an http prefix.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import ctrip.android.http.ParamsIgnore;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;
import ctrip.android.imlib.sdk.config.IMSDKConfig;

public class CommonCmdAPI {
    public static class CommonCmdRequest extends IMHttpRequest {
        public @ParamsIgnore
        String requestMethod;
        public @ParamsIgnore
        String requestUrl;
        public String source = "app";
        /**
         * appId is read from IMSDKConfig.getChatAppID() each time a request is created, before the
         * constructor body runs; source is fixed to lowercase "app".
         */
        public String appId = IMSDKConfig.getChatAppID();
        public BU bu;
        public String groupId, sessionId, actionCode, orderId, locale;

        public CommonCmdRequest(String urlAndMethod, BU bu, String gid, String sessionId,
                                String actionCode, String orderId, String locale) {
            this.bu = bu;
            this.groupId = gid;
            this.sessionId = sessionId;
            this.actionCode = actionCode;
            this.orderId = orderId;
            this.locale = locale;

            if (!TextUtils.isEmpty(urlAndMethod)) {
                String url = urlAndMethod.toLowerCase();
                if (url != null && url.startsWith("http")) {
                    this.requestUrl = urlAndMethod;
                } else {
                    this.requestMethod = urlAndMethod;
                }
            }
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return requestMethod;
        }

        @Override
        public String url() {
            return requestUrl;
        }
    }

    public static class CommonCmdResponse extends IMHttpResponse {
        public Status status;
        public CMDCallBack callback;
    }
}
