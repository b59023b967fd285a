/*
 * Defines the command set an AI customer-service reply can carry, plus the HTTP request and
 * response pair for sending a user message to a robot. getCmdFromKey maps a server key to a
 * constant without regard to case. It returns MATCH for an empty key or "AI", and ANSWER for any
 * key it does not list. The request builds a platform string from SDK config and attaches a
 * fastjson header when it is constructed; path gives a relative endpoint and url returns null.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;
import ctrip.android.imlib.sdk.config.IMSDKConfig;

/**
 * AI机器人的消息回调
 */
public class RobotMessageAPI {

    /**
     * AI客服服务返回的指令集合
     */
    public enum AICMD {
        FAQ("FAQ"),
        MATCH("MATCH"),
        FAQORDER("FAQORDER"),
        ANSWER("ANSWER"),
        AGENT("AGENT"),//AI转人工
        SILENCE("SILENCE"),
        DIRECTAGENT("DIRECTAGENT"),
        CHANGEAGENT("CHANGEAGENT"),//强制转人工
        CANCELORDERLAYER("CANCELORDERLAYER"),//结束工单

        PICTURE("PICTURE"),
        CARD("CARD"),
        VIDEO("VIDEO"),
        VOICE("VOICE"),
        FILE("FILE"),
        LOCATION("LOCATION"),
        SPEECH("SPEECH"),

        YOUYOU("YOUYOU");

        AICMD(String cmd) {
            this.cmd = cmd;
        }

        String cmd;

        public String getCmd() {
            return cmd;
        }

        /**
         * Only eight keys are checked, so media constants such as PICTURE or YOUYOU are never
         * returned here, and the literal key "MATCH" also falls through to ANSWER. Example:
         * "directagent" gives DIRECTAGENT, while "PICTURE" gives ANSWER.
         */
        public static AICMD getCmdFromKey(String cmdKey) {
            if (TextUtils.isEmpty(cmdKey)) {
                return MATCH;
            }

            if (cmdKey.equalsIgnoreCase("AI")) {
                return MATCH;
            }

            if (cmdKey.equalsIgnoreCase("AGENT")) {
                return AGENT;
            }
            if (cmdKey.equalsIgnoreCase("FAQ")) {
                return FAQ;
            }
            if (cmdKey.equalsIgnoreCase("FAQORDER")) {
                return FAQORDER;
            }
            if (cmdKey.equalsIgnoreCase("DirectAgent")) {
                return DIRECTAGENT;
            }
            if (cmdKey.equalsIgnoreCase("CHANGEAGENT")) {
                return CHANGEAGENT;
            }
            if (cmdKey.equalsIgnoreCase("SILENCE")) {
                return SILENCE;
            }
            if (cmdKey.equalsIgnoreCase("CANCELORDERLAYER")) {
                return CANCELORDERLAYER;
            }
            return ANSWER;
        }
    }

    public static class RobotMessageRequest extends IMHttpRequest {

        /*
         *
         *  @RequestField: 机器人信息
         *   @必填
         *
         **/
        public RobotItem robotItem;
        /**
         * Each request starts with the fixed source "app"; a caller may overwrite this public
         * field before sending.
         */
        public String source = "app";
        //本地消息id
        public String localId;
        //当前会话id
        public String threadId;
        //平台
        public String resource;

        public RobotMessageRequest(RobotItem robotItem, String localId, String seesionId) {
            // Config is read once, at construction, giving a value shaped like
            // Android-appId-appVersion-xmppVersion.
            this.resource = "Android" + "-" + IMSDKConfig.getChatAppID() + "-" + IMSDKConfig.getChatAppVersion() + "-" + IMSDKConfig.currentXmppVersion();
            this.robotItem = robotItem;
            this.localId = localId;
            this.threadId = seesionId;
            // The header is fixed when the request is built, not when it is sent.
            this.setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "13500/sendRobotMessage.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class RobotMessageResponse extends IMHttpResponse {
        /**
         * msgId : f4ae660f3bd44d4291dd1f8f640dbcf9
         * sessionId : Session uuid,(会话id)
         * localId : localId
         * status :
         * hasAgent : true
         * msgCreateTime : 1488250470453
         */

        public String msgId;
        public String sessionId;
        public String localId;
        public Status status;
        public boolean hasAgent;
        public long msgCreateTime;

    }
}
