/*
 * Wraps two calls under the c2b scope: one fetches forbidden group infos for a gid, and the other
 * updates one group's forbid status. Each request fixes scope to "c2b" and its own endpoint path,
 * and leaves url() null.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.util.List;

public class C2BUserAPI {

    public static class C2BBlackListRequest extends IMHttpRequest {

        public long gid;
        public String scope = "c2b";

        public C2BBlackListRequest(String gid) {
            // The string id is turned into a long by StringUtil.toLong with 0L as the second
            // argument, so the field sent is numeric even though callers pass a String.
            this.gid = StringUtil.toLong(gid, 0L);
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "11679/getForbidList.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class C2BBlackListResponse extends IMHttpResponse {

        public Status2 status;
        public List<C2BGroupInfo> forbidGroupInfos;
    }

    public static class C2BBlackRequest extends IMHttpRequest {

        public int status;
        public String scope = "c2b";
        public C2BGroupInfo groupInfo;

        public C2BBlackRequest(C2BGroupInfo groupInfo, boolean isBlack) {
            this.groupInfo = groupInfo;
            // isBlack true sends status 2, and false sends status 0; no other status value can be
            // produced by this constructor.
            if (isBlack) {
                status = 2;
            } else {
                status = 0;
            }
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "11679/updateForbid.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class C2BBlackResponse extends IMHttpResponse {

        public Status2 status;
    }
}
