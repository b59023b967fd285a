/*
 * Sends the "reportCustomer" request and, on success, posts SUCCESS with a null result without
 * reading the reply body.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class ReportCustomerHandler extends BaseRequest<Object> {
    @Override
    public String getMethodName() {
        return "reportCustomer";
    }

    @Override
    public void onSuccess(JSONObject data) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
