/*
 * Defines the getSessionUrls call of service 11419. It mirrors the token request, but on success
 * it converts the "urls" field into a SessionUrlInfo. A transport error posts FAILED with the
 * exception. A non-success, null or unparsable response posts FAILED with null. Response outcomes
 * are logged with ImTraceLogger.
 */
package session;

import android.common.lib.logcat.L;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.vendor.network.model.SessionUrlInfo;

import app.request.BaseRequest;

public class GetSessionUrlsTask extends BaseRequest {


    @Override
    public String getExtraInfo() {
        return "104181";
    }

    @Override
    public String getMethodName() {
        return "getSessionUrls";
    }

    @Override
    public int getServiceCode() {
        return 11419;
    }

    @Override
    public void onRequestError(Exception exception, long costTime) {
        super.onRequestError(exception, costTime);
        postResult(ResultCallBack.StatusCode.FAILED, exception);
    }

    @Override
    public void handleResponse(JSONObject object, long costTime) {
        try {
            if (object != null && StringUtils.isEquals("Success", object.getJSONObject("ResponseStatus").getString("Ack"))) {
                // The converted value is posted without a null check, so SUCCESS is sent even if
                // "urls" yields nothing.
                SessionUrlInfo sessionUrlInfo = object.getObject("urls", SessionUrlInfo.class);
                postResultAsync(ResultCallBack.StatusCode.SUCCESS, sessionUrlInfo);
                ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, object);
                return;
            }
        } catch (Exception e) {
            // Conversion and field errors end up here and fall through to the FAILED path.
            L.exception(e);
        }
        postResultAsync(ResultCallBack.StatusCode.FAILED, null);
        // The trace call is made for failures as well, with the status telling the two cases
        // apart.
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, object);
    }

}
