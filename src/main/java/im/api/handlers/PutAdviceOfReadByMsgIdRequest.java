/*
 * Marks messages as read through PutAdviceOfReadByMsgId, using its own service code and extra-info
 * string. On success it traces first and posts a null SUCCESS result afterwards. Business failures
 * are left to the base request.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class PutAdviceOfReadByMsgIdRequest extends BaseRequest<Object> {

    @Override
    public String getExtraInfo(){
        return "b_implus_soa_PutAdviceOfReadByMsgId";
    }

    @Override
    public String getMethodName() {
        return "PutAdviceOfReadByMsgId";
    }

    @Override
    public int getServiceCode() {
        return 11679;
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // This call goes through reportRequestFailure, yet it passes SUCCESS status and the full
        // response before the result is posted.
        ImTraceLogger.reportRequestFailure(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
