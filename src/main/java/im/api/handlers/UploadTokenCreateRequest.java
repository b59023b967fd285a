/*
 * Requests an upload token through uploadTokenCreate and posts it as a String. The token's
 * presence, not the transport outcome, decides the status. Unlike most handlers here, business
 * failures also post FAILED with null, so the callback is notified on that path too.
 */
package im.api.handlers;

import android.text.TextUtils;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class UploadTokenCreateRequest extends BaseRequest<String> {

    @Override
    public String getExtraInfo(){
        return "b_implus_soa_uploadTokenCreate";
    }

    @Override
    public String getMethodName() {
        return "uploadTokenCreate";
    }

    @Override
    public void onBizFailure(com.alibaba.fastjson.JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        // Runs after the base handling, so the caller gets an explicit FAILED with a null token.
        postResult(ResultCallBack.StatusCode.FAILED, null);
    }

    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        String token = jsonObject.getString("token");

        // A null or empty token counts as failure; for example "" posts FAILED, carrying the same
        // empty value.
        if(TextUtils.isEmpty(token)) {
            postResult(ResultCallBack.StatusCode.FAILED, token);
        }else{
            postResult(ResultCallBack.StatusCode.SUCCESS, token);
        }
        // This trace call passes SUCCESS status and the full response on both branches, even when
        // FAILED was just posted.
        ImTraceLogger.reportRequestFailure(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }
}
