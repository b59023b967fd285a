/*
 * Request and response pair for fetching the uncommon business-type menu. The request carries biz
 * type, group, order, thread and locale, with a fixed source "APP" and a fastjson header. The
 * response holds its payload as a raw JSON string, and getOffModel turns that string into a
 * BizOffModel on demand.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.http.IMHttpRequest;
import ctrip.android.imlib.sdk.communication.http.IMHttpResponse;

/**
 * 查询非常用业务类型入口Menu
 * InputBar【更多】-【非常用业务类型】
 **/
public class UnusedBizTypeMenuAPI {

    public static class UnusedBizTypeMenuRequest extends IMHttpRequest {
        /**
         * fastjson serializes public fields by their names, so this value is sent under the
         * lowercase key biztype, not under the constructor's bizType.
         */
        public int biztype;
        public String groupId;
        public String orderId;
        public String threadId;
        public String locale;
        public String source = "APP";

        public UnusedBizTypeMenuRequest(int bizType, String groupId, String orderId, String threadId, String locale) {
            this.biztype = bizType;
            this.groupId = groupId;
            this.orderId = orderId;
            this.threadId = threadId;
            this.locale = locale;
            this.setHead(IMHttpClientManager.instance().getFastJsonHead(null));
        }

        @Override
        public String path() {
            return "13500/getExtraInfo.json";
        }

        @Override
        public String url() {
            return null;
        }
    }

    public static class UnusedBizTypeMenuResponse extends IMHttpResponse {
        public Status status;
        public String info;

        /**
         * Each call parses info again and returns a new object. A null or empty info gives null,
         * and malformed JSON makes fastjson's parseObject throw.
         */
        public BizOffModel getOffModel(){
            if(TextUtils.isEmpty(info)){
                return null;
            }
            return JSON.parseObject(info,BizOffModel.class);
        }
    }

}
