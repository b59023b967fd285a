/*
 * Resolves a URL into a card message through getCardMessageFromURL, using its own service code and
 * extra-info string. On success the "cardMessageInfo" object is bound to CardMessageInfo, posted,
 * and the response is traced with SUCCESS. Business failures keep the base handling and add a
 * FAILED trace.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.CardMessageInfo;

import app.request.BaseRequest;

public class GetCardMessageFromUrlRequest extends BaseRequest<CardMessageInfo> {

    @Override
    public String getExtraInfo(){
        return "103754";
    }

    @Override
    public String getMethodName() {
        return "getCardMessageFromURL";
    }

    @Override
    public int getServiceCode() {
        return 15223;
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
        // A missing "cardMessageInfo" key makes getObject return null, which is posted with
        // SUCCESS status; callers cannot tell a missing card from an error by the status alone.
        CardMessageInfo cardMessageInfo = jsonObject.getObject("cardMessageInfo", CardMessageInfo.class);
        postResult(ResultCallBack.StatusCode.SUCCESS, cardMessageInfo);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }
}
