/*
 * Maps the whole "sendRobotMessage" reply onto a SendAIChatMsgRespModel, posts it asynchronously
 * with SUCCESS and reports the reply to ImTraceLogger. It sets its own service code, turns the
 * unescape hook off and logs business failures with FAILED.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.SendAIChatMsgRespModel;

import app.request.BaseRequest;

public class SendRobotMessageHandler extends BaseRequest<SendAIChatMsgRespModel> {
    @Override
    public String getExtraInfo() {
        return "104313";
    }

    @Override
    public int getServiceCode() {
        return 13500;
    }

    @Override
    public String getMethodName() {
        return "sendRobotMessage";
    }

    @Override
    public boolean shouldUnescape() {
        return false;
    }

    @Override
    public void onBizFailure(JSONObject data) {
        super.onBizFailure(data);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, data);
    }


    @Override
    public void onSuccess(JSONObject data) {
        // The reply is serialized back to text and reparsed, so each top-level key binds by name
        // to a model field instead of being picked one by one.
        SendAIChatMsgRespModel model = JSON.parseObject(data.toJSONString(), SendAIChatMsgRespModel.class);;
        ResultCallBack.StatusCode code = ResultCallBack.StatusCode.SUCCESS;
        postResultAsync(code, model);
        ImTraceLogger.reportRequestSuccess(this, code, data);
    }


}
