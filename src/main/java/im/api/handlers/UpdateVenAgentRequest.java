/*
 * Saves vendor-agent details through updateVenAgent. It posts SUCCESS with a null result and then
 * traces the response. Business failures run the base handling and add a FAILED trace. Its
 * extra-info string matches ModifyRemarkRequest's.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class UpdateVenAgentRequest extends BaseRequest<Object> {

    @Override
    public String getExtraInfo(){
        return "103771";
    }

    @Override
    public String getMethodName() {
        return "updateVenAgent";
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // The response body is not read; only the trace call below receives it.
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }

    @Override
    public void onBizFailure(com.alibaba.fastjson.JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.FAILED
                , jsonObject);

    }
}
