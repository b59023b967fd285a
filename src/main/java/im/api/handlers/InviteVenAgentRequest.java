/*
 * Sends the inviteVenAgent call and decides success from the payload rather than from the
 * transport: the invite counts only when the response carries both a sessionId and a workSheetId.
 * Neither id is passed on; the result is always null and only the status differs. Both branches
 * trace with the status they posted. Business failures run the base handling and add a FAILED
 * trace.
 */
package im.api.handlers;

import android.text.TextUtils;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class InviteVenAgentRequest extends BaseRequest<Object> {

    @Override
    public String getExtraInfo(){
        return "103765";
    }

    @Override
    public String getMethodName() {
        return "inviteVenAgent";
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
        String sessionId = jsonObject.getString("sessionId");
        String workSheetId = jsonObject.getString("workSheetId");
        // TextUtils.isEmpty treats null and "" alike. For example, sessionId "s1" with workSheetId
        // missing makes the second test true, so FAILED is posted; only two non-empty ids reach
        // the SUCCESS branch.
        if(TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(workSheetId)){
            postResult(ResultCallBack.StatusCode.FAILED, null);
            ImTraceLogger.reportRequestSuccess(this
                    , ResultCallBack.StatusCode.FAILED
                    , jsonObject);
        }else{
            postResult(ResultCallBack.StatusCode.SUCCESS, null);
            ImTraceLogger.reportRequestSuccess(this
                    , ResultCallBack.StatusCode.SUCCESS
                    , jsonObject);
        }

    }

}
