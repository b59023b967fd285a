/*
 * Fetches the locales available to a vendor agent through getVenAgentLocaleList and posts them as
 * LocaleInfo objects with SUCCESS in every case. This handler has no tracing and no
 * business-failure override.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.LocaleInfo;

import java.util.List;

import app.request.BaseRequest;

public class GetVenAgentLocaleListRequest extends BaseRequest<List<LocaleInfo>> {

    @Override
    public String getMethodName() {
        return "getVenAgentLocaleList";
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        com.alibaba.fastjson.JSONArray localeListJson = jsonObject.getJSONArray("localeList");
        // A missing "localeList" posts null and an empty array posts an empty list; both carry
        // SUCCESS status.
        if(localeListJson != null){
            List<LocaleInfo> localeList = JSON.parseArray(localeListJson.toJSONString(), LocaleInfo.class);
            postResult(ResultCallBack.StatusCode.SUCCESS, localeList);
        }else{
            postResult(ResultCallBack.StatusCode.SUCCESS, null);
        }
    }

}
