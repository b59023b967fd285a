/*
 * Saves vendor-agent options through modifyVendorAgentOption and posts the server's "success" flag
 * as the result, with SUCCESS status.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class ModifyVendorAgentOptionRequest extends BaseRequest<Boolean> {

    @Override
    public String getMethodName() {
        return "modifyVendorAgentOption";
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // getBoolean keeps a missing flag as null rather than false, so callers see three states:
        // true, false or null.
        Boolean success = jsonObject.getBoolean("success");
        postResult(ResultCallBack.StatusCode.SUCCESS, success);
    }
}
