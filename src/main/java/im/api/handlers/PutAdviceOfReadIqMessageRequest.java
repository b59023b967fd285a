/*
 * Sends the putAdviceofreadIQMessage read receipt with its own service code and extra-info string.
 * It lets the base class handle both outcomes first, then on success posts SUCCESS with a null
 * result.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class PutAdviceOfReadIqMessageRequest extends BaseRequest<Object> {

    @Override
    public String getExtraInfo() {
        return "b_implus_soa_putAdviceofreadIQMessage";
    }

    @Override
    public String getMethodName() {
        return "putAdviceofreadIQMessage";
    }

    @Override
    public int getServiceCode() {
        return 11679;
    }

    @Override
    public void onBizFailure(com.alibaba.fastjson.JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
    }

    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // The base onSuccess runs before the explicit post, so anything it does with the response
        // happens first.
        super.onSuccess(jsonObject);
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
