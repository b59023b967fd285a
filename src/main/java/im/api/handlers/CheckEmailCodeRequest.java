/*
 * Checks an email verification code through "checkEmailVerificationCode" and posts the integer
 * "result" field as the success value.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class CheckEmailCodeRequest extends BaseRequest<Integer> {
    @Override
    public String getMethodName() {
        return "checkEmailVerificationCode";
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Null when the response has no "result" field. Null is posted as it is.
        Integer result = response.getInteger("result");
        postResult(ResultCallBack.StatusCode.SUCCESS, result);
    }
}
