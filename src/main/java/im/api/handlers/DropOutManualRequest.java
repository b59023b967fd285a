/*
 * Sends the dropOutManual call with its own extra-info string and turns the response's "success"
 * flag into a Boolean result. Successful responses post that flag through postResultAsync and then
 * pass the whole response to the trace logger. Business failures run the base handling first and
 * then give the trace logger FAILED status.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class DropOutManualRequest extends BaseRequest<Boolean> {

    @Override
    public String getExtraInfo(){
        return "104164";
    }

    @Override
    public String getMethodName() {
        return "dropOutManual";
    }

    @Override
    public void onBizFailure(com.alibaba.fastjson.JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.FAILED
                , jsonObject);

    }

    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // getBooleanValue yields false when "success" is missing or null, so an absent flag
        // reaches the caller as false rather than as null.
        boolean isSuccess = jsonObject.getBooleanValue("success");
        // The status is SUCCESS even when the flag is false, so callers must check the Boolean
        // value itself to tell whether the drop-out happened.
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, isSuccess);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }

}
