/*
 * Sends transferVenMaster with service code 16037 and posts SUCCESS with null without reading the
 * response. Success and business failure are both reported to ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class TransferVenMaster extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "transferVenMaster";
    }

    @Override
    public int getServiceCode() {
        return 16037;
    }

    @Override
    public String getExtraInfo() {
        return "103770";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Callers get no data from the response, only the status.
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
