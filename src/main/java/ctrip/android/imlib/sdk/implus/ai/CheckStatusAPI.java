/*
 * Queries chat status and member status for a group. CheckChatStatusResponse exposes two flags
 * derived from loosely typed fields: showComTools reads exParams, and showPushSwitch parses
 * configContent as JSON on each call. Both requests post to fixed paths and leave url() null.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;

import java.util.List;

public class CheckStatusAPI {
    public static class CheckChatStatusRequest extends IMHttpRequest {
        public long groupId;
        public String sessionId, profile;
        public int bizType;

        public CheckChatStatusRequest(String sessionId, String groupID, int bizType, String profile) {
            // A groupID that is null or not a decimal number, such as "g123", throws
            // NumberFormatException, which is only printed. groupId then keeps its default 0, and
            // the request is still built.
            try {
                this.groupId = Long.valueOf(groupID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            this.sessionId = sessionId;
            this.bizType = bizType;
            this.profile = profile;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "13500/checkChatStatus.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class CheckChatStatusResponse extends IMHttpResponse {
        public Status status;
        public String agentId;
        public Session session;
        public List<Member> members;
        public long eta;
        public int mode;
        public long qc;
        public String waitingDesc;
        public String waitingComment;
        public String notReplyCommentBtn;
        public String notReplyCommentTitle;
        public String configContent;
        public JSONObject exParams;
        public boolean isFaq;


        public boolean showComTools() {
            // True only when exParams holds isNeedDispCommToolsQue equal to 1. A missing key reads
            // as 0 through getIntValue, and a null exParams returns false.
            if (exParams == null) {
                return false;
            } else {
                return exParams.getIntValue("isNeedDispCommToolsQue") == 1 ? true : false;
            }
        }

        /**
         * 是否显示推送设置
         */
        public boolean showPushSwitch() {
            // configContent is reparsed on each call. For {"remindSwitch":true} this returns true,
            // while empty text, a missing key or a parse exception all give false.
            if (!TextUtils.isEmpty(configContent)) {
                try {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(configContent);
                    return object.getBooleanValue("remindSwitch");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;

                }
            }
            return false;
        }
    }

    public static class CheckMemberStatusRequest extends IMHttpRequest {
        public String groupId;
        public List<String> uids;

        public CheckMemberStatusRequest(String groupId, List<String> uids) {
            // uids is kept as the same list reference the caller passed, and groupId stays a
            // String here, unlike the long used by CheckChatStatusRequest.
            this.groupId = groupId;
            this.uids = uids;
            setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "13500/checkMemberStatus.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class CheckMemberStatusResponse extends IMHttpResponse {
        public Status status;
        public List<Member> members;
    }
}
