/*
 * Copies the flat fields of the "getReportInformation" reply into a ReportInfoModel and posts it
 * with SUCCESS.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.ReportInfoModel;

import app.request.BaseRequest;

public class ReportInfoHandler extends BaseRequest<ReportInfoModel> {
    @Override
    public String getMethodName() {
        return "getReportInformation";
    }

    @Override
    public void onSuccess(JSONObject data) {
        ReportInfoModel model = new ReportInfoModel();
        // This key is all lowercase while the others are camelCase; each key must match the
        // server's spelling exactly or the field stays null.
        model.setCustomerUid(data.getString("customeruid"));
        model.setServiceType(data.getString("serviceType"));
        model.setEmpCode(data.getString("empCode"));
        model.setGid(data.getString("gid"));
        model.setSessionId(data.getString("sessionId"));
        // Numeric fields use fastjson's value getters, so missing keys become 0, while missing
        // string fields stay null.
        model.setBuId(data.getLongValue("buId"));
        model.setType(data.getIntValue("type"));
        model.setCreateTime(data.getLongValue("createTime"));
        model.setVendorCtripUid(data.getString("vendorCtripUid"));
        model.setFlag(data.getIntValue("flag"));
        model.setReason(data.getString("reason"));
        model.setAgentUid(data.getString("agentUid"));
        postResult(ResultCallBack.StatusCode.SUCCESS, model);
    }
}
