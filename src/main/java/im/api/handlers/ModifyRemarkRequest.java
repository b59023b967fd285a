/*
 * Saves a member remark through modifyRemark, posting SUCCESS through postResultAsync and then
 * tracing the response. Business failures run the base handling and add a FAILED trace. Its
 * extra-info string is the same one UpdateVenAgentRequest returns.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class ModifyRemarkRequest extends BaseRequest<Object> {

    @Override
    public String getExtraInfo(){
        return "103771";
    }

    @Override
    public String getMethodName() {
        return "modifyRemark";
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // The payload is an empty string rather than null, unlike the other no-result handlers
        // here.
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, "");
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
