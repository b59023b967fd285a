/*
 * Builds the click request, which carries order and session fields and takes its target from a
 * service name or URL. The response holds the result code, the message and the alert flag.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import ctrip.android.http.ParamsIgnore;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;

public class ActionMenuAPI {
    public static class ClickRequest extends IMHttpRequest {
        public String requestMethod;
        @ParamsIgnore
        public String requestUrl;
        /**
         * channel is preset to "APP"; the rest are filled by the constructor.
         */
        public String bu, orderId, sessionId, vtoken, channel = "APP";
        public int orderAction, bizType;

        public ClickRequest(String serviceNameOrUrl, String bu, String orderId,
                            int orderAction, String sessionId, String vtoken, int bizType) {
            this.bu = bu;
            this.orderId = orderId;
            this.sessionId = sessionId;
            this.orderAction = orderAction;
            this.vtoken = vtoken;
            this.bizType = bizType;

            if (!TextUtils.isEmpty(serviceNameOrUrl)) {
                String serviceHeader = serviceNameOrUrl.toLowerCase();
                if (serviceHeader != null && serviceHeader.startsWith("http")) {
                    requestUrl = serviceNameOrUrl;
                } else {
                    requestMethod = serviceNameOrUrl;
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

    public static class ClickResponse extends IMHttpResponse {
        public String resultMsg;
        /**
         * resultCode and needAlert start at -1, so a reply that omits either field leaves -1
         * rather than 0.
         */
        public int resultCode = -1;
        public int needAlert = -1;
    }
}
