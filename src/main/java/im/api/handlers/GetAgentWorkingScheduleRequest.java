/*
 * Fetches an agent's working schedule through getAgentWorkingSchedule and binds the
 * "workingSchedule" object to WorkingScheduleInfo. Successful responses post that object and then
 * trace the response with SUCCESS. Business failures run the base handling and then trace with
 * FAILED status.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;

import app.request.BaseRequest;

public class GetAgentWorkingScheduleRequest extends BaseRequest<WorkingScheduleInfo> {

    @Override
    public String getExtraInfo(){
        return "104177";
    }

    @Override
    public String getMethodName() {
        return "getAgentWorkingSchedule";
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
        // getObject returns null when "workingSchedule" is absent, and that null is still posted
        // with SUCCESS status, so callers must null-check the schedule.
        WorkingScheduleInfo workingSchedule = jsonObject.getObject("workingSchedule", WorkingScheduleInfo.class);
        postResult(ResultCallBack.StatusCode.SUCCESS, workingSchedule);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }

}
