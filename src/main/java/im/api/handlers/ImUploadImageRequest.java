/*
 * Uploads an image through ImUploadImage, with its own service code and extra-info string, and
 * posts the returned "url" string. Successful responses are traced with SUCCESS after posting.
 * Business failures run the base handling and add a FAILED trace.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class ImUploadImageRequest extends BaseRequest<String> {

    @Override
    public String getExtraInfo(){
        return "103772";
    }

    @Override
    public String getMethodName() {
        return "ImUploadImage";
    }

    @Override
    public int getServiceCode() {
        return 18837;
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
        // getString returns null when "url" is missing, and that null is still posted with
        // SUCCESS, so callers must check the URL before using it.
        String url = jsonObject.getString("url");
        postResult(ResultCallBack.StatusCode.SUCCESS, url);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }
}
