/*
 * Describes the rebindSession call. The request carries group, session, thread, order and scene
 * values plus bizType, and the response returns a Session.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;

public class BindSessionAPI {
    public static class ReBindSessionRequest extends IMHttpRequest {
        public String gid;
        public String sessionId;
        public int bizType;
        public String threadid;
        public String orderId;
        public String scene;

        /**
         * Only stores the arguments and sets the header from getFastJsonHead(null); none of the
         * ids is checked for null or empty.
         */
        public ReBindSessionRequest(String gid, String sessionId, int bizType,
                                    String threadid, String orderId, String scene) {
            this.gid = gid;
            this.sessionId = sessionId;
            this.bizType = bizType;
            this.threadid = threadid;
            this.orderId = orderId;
            this.scene = scene;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        /**
         * The endpoint is a fixed relative path, and url() returns null rather than a full
         * address.
         */
        @Override
        public String path() {
            return "13500/rebindSession.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class ReBindSessionResponse extends IMHttpResponse {
        public Session session;
    }
}
