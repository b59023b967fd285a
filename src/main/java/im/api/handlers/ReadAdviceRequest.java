/*
 * Marks advice as read by message id through "putAdviceOfReadByMsgId" on service 11679. Success is
 * posted with no payload.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class ReadAdviceRequest extends BaseRequest<Object> {
    @Override
    public int getServiceCode() {
        return 11679;
    }

    @Override
    public String getMethodName() {
        return "putAdviceOfReadByMsgId";
    }

    @Override
    public void onSuccess(JSONObject response) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
