/*
 * Saves an agent's working schedule through modifyAgentWorkingSchedule with its own extra-info
 * string. It posts SUCCESS with no payload, then traces the response. Business failures run the
 * base handling and add a FAILED trace.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class ModifyAgentWorkingScheduleRequest extends BaseRequest<Object> {

    @Override
    public String getExtraInfo(){
        return "104178";
    }

    @Override
    public String getMethodName() {
        return "modifyAgentWorkingSchedule";
    }

    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // The response body is not inspected; reaching onSuccess is treated as a completed save.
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
