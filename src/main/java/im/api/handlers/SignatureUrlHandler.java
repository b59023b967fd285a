/*
 * Passes the "getSignatureUrl" reply object through unchanged as the result, posting it with
 * SUCCESS through postResult and reporting it to ImTraceLogger. Business failures log FAILED.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class SignatureUrlHandler extends BaseRequest<JSONObject> {

    @Override
    public String getExtraInfo() {
        return "103756";
    }

    @Override
    public int getServiceCode() {
        return 12901;
    }

    @Override
    public String getMethodName() {
        return "getSignatureUrl";
    }


    @Override
    public void onBizFailure(JSONObject data) {
        super.onBizFailure(data);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, data);
    }


    @Override
    public void onSuccess(JSONObject data) {
        ResultCallBack.StatusCode code = ResultCallBack.StatusCode.SUCCESS;
        // Callers receive the raw JSONObject and must pick out the fields they need themselves.
        postResult(code, data);
        ImTraceLogger.reportRequestSuccess(this, code, data);
    }


}
