/*
 * Submits a score with service code 16037 and turns the response into a SUCCESS or FAILED result.
 * The outcome depends on retCode and the isAssessed flag. Each outcome, including business
 * failure, is reported to ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.utils.StringUtils;

import app.request.BaseRequest;

public class SubmitScore extends BaseRequest<String> {

    @Override
    public String getMethodName() {
        return "submitScore";
    }

    @Override
    public String getExtraInfo() {
        return "104175";
    }

    @Override
    public int getServiceCode() {
        return 16037;
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        boolean isAssessed = jsonObject.getBooleanValue("isAssessed");
        String retCode = jsonObject.getString("retCode");
        // The request fails only when retCode is not "10" and isAssessed is false. For example,
        // retCode "10" with isAssessed false succeeds, while "0" with false fails. Failure posts
        // an empty string and success posts retCode, which is null when only isAssessed made it
        // succeed.
        if (!StringUtils.isEquals("10", retCode) && !isAssessed) {
            postResult(ResultCallBack.StatusCode.FAILED, "");
            ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
        } else {
            postResult(ResultCallBack.StatusCode.SUCCESS, retCode);
            ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
        }
    }

}
