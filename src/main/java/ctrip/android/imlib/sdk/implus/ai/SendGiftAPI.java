/*
 * Request and response pair for sending a gift (打赏) to an agent. The constructor copies agent id,
 * gift id, amount and serial number and attaches a fastjson header; path gives a relative endpoint
 * and url returns null. The response carries the status plus a third-party result code,
 * description and message.
 */
package ctrip.android.imlib.sdk.implus.ai;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;

public class SendGiftAPI {
    public static class SendGiftRequest extends IMHttpRequest {
        /*
         *  @必填 机器人goId
         * */
        public String agentId;

        public long giftId;

        /*
         * 打赏数量
         * */
        public int giftAmount;

        /**
         * 流水号
         */
        public String serialNo;

        /**
         * Values are stored exactly as given, with no range or null checks on amount or serial
         * number.
         */
        public SendGiftRequest(String agentId, long giftId, int giftAmount, String serialNo) {
            this.agentId = agentId;
            this.giftId = giftId;
            this.giftAmount = giftAmount;
            this.serialNo = serialNo;
            this.setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "13500/sendGift.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class SendGiftResponse extends IMHttpResponse {
        public Status status;
        public String thirdPartyResultCode;
        public String thirdPartyResultDesc;
        public String msg;
    }
}
