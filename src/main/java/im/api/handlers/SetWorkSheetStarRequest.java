/*
 * Stars a work sheet with "setWorkSheetStar" on service code 16037. Success is posted with no
 * payload, and success and failure are reported to the IM trace log.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class SetWorkSheetStarRequest extends BaseRequest<Object> {
    @Override
    public String getExtraInfo() {
        return "103767";
    }

    @Override
    public int getServiceCode() {
        return 16037;
    }

    @Override
    public String getMethodName() {
        return "setWorkSheetStar";
    }

    @Override
    public void onSuccess(JSONObject response) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);

        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, response);
    }

    @Override
    public void onBizFailure(JSONObject response) {
        super.onBizFailure(response);

        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, response);
    }
}
