/*
 * Posts the "result" integer of the "sendEmailVerificationCode" reply with SUCCESS; getInteger
 * returns a boxed value, so it is null when the key is absent.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class SendEmailVerificationCodeHandler extends BaseRequest<Integer> {
    @Override
    public String getMethodName() {
        return "sendEmailVerificationCode";
    }

    @Override
    public void onSuccess(JSONObject data) {
        Integer integer = data.getInteger("result");
        postResult(ResultCallBack.StatusCode.SUCCESS, integer);
    }
}
