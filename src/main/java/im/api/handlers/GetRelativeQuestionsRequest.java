/*
 * Fetches input predictions through getRelativeQuestions, with its own service code and extra-info
 * string. It answers false to the base class's shouldUnescape check. It converts "questions" into
 * InputPrediction objects posted with postResultAsync, then traces the response. Business failures
 * run the base handling and then trace with FAILED status.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.InputPrediction;

import java.util.List;

import app.request.BaseRequest;

public class GetRelativeQuestionsRequest extends BaseRequest<List<InputPrediction>> {

    @Override
    public String getExtraInfo(){
        return "104170";
    }

    @Override
    public String getMethodName() {
        return "getRelativeQuestions";
    }

    @Override
    public boolean shouldUnescape() {
        return false;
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
        // If "questions" is missing, getString gives null and parseArray returns null, so SUCCESS
        // may arrive with a null list rather than an empty one.
        List<InputPrediction> list = JSON.parseArray(jsonObject.getString("questions"), InputPrediction.class);
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, list);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }

    @Override
    public int getServiceCode() {
        return 13500;
    }
}
