/*
 * Fetches the current vendor agent through getVenAgentByUid and binds "venAgent" to VenAgent. It
 * also copies the separate "venAgentOption" object onto the agent and sets the IQ-notify flag on
 * the shared ChatConfig singleton from "abTestResult". That shared flag is set before the agent is
 * posted through postResultAsync. Business failures run the base handling and add a FAILED trace.
 */
package im.api.handlers;

import android.text.TextUtils;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.VenAgent;

import app.account.ChatConfig;
import app.request.BaseRequest;

public class GetVenAgentByUidRequest extends BaseRequest<VenAgent> {

    @Override
    public String getExtraInfo(){
        return "103752";
    }

    @Override
    public String getMethodName() {
        return "getVenAgentByUid";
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
        VenAgent venAgent = jsonObject.getObject("venAgent", VenAgent.class);
        // The option object lives beside "venAgent" in the response rather than inside it, so it
        // is attached by hand, and only when the agent itself was present.
        if (venAgent != null) {
            venAgent.setVenAgentOption(jsonObject.getJSONObject("venAgentOption"));
        }

        String abCode = jsonObject.getString("abTestResult");
        // The flag becomes true only for a non-empty code equal to "b" in any case. For example
        // "B" gives true, while "a", "" or a missing field give false. This runs even when
        // venAgent is null, so the global setting always follows the latest response.
        ChatConfig.getInstance().setIqNotify(!TextUtils.isEmpty(abCode) && abCode.equalsIgnoreCase("b"));
        postResultAsync(ResultCallBack.StatusCode.SUCCESS,venAgent);
        // Unlike the other handlers, the trace gets only the "venAgent" sub-object, which is null
        // when that key is missing.
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject.getJSONObject("venAgent"));
    }

}
