/*
 * Reads scriptList from the response as a list of strings and posts it as SUCCESS. Both outcomes
 * are reported to ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import java.util.List;

import app.request.BaseRequest;

public class GetCustomerScript extends BaseRequest<List<String>> {

    @Override
    public String getMethodName() {
        return "getCustomerScript";
    }

    @Override
    public String getExtraInfo() {
        return "104169";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // The field is fetched as a string and re-parsed as a JSON array of strings. When the
        // field is absent, the null text parses to null, so SUCCESS then carries null.
        List<String> scriptList = JSON.parseArray(jsonObject.getString("scriptList"), String.class);
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, scriptList);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
