/*
 * Calls the "addCustomerScript" method with unescaping turned off. It posts success with no
 * payload, and it reports both success and business failure to the IM trace log.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class AddCustomerScriptRequest extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "addCustomerScript";
    }

    @Override
    public boolean shouldUnescape() {
        return false;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The result is posted before the trace report, so callers are notified even if reporting
        // fails.
        postResult(ResultCallBack.StatusCode.SUCCESS, null);

        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, response);
    }

    @Override
    public void onBizFailure(JSONObject response) {
        // The base class handles the failure first. Failure is then reported through
        // reportRequestSuccess with the FAILED status.
        super.onBizFailure(response);
        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, response);
    }

}
