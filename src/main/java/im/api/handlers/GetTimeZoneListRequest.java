/*
 * Fetches selectable time zones through getTimeZoneList and turns the "timeZoneList" array into
 * TimeZoneListInfo objects. Successful responses post the list and then trace with SUCCESS.
 * Business failures run the base handling and add a FAILED trace.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.TimeZoneListInfo;

import java.util.List;

import app.request.BaseRequest;

public class GetTimeZoneListRequest extends BaseRequest<List<TimeZoneListInfo>> {

    @Override
    public String getExtraInfo(){
        return "104172";
    }

    @Override
    public String getMethodName() {
        return "getTimeZoneList";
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
        // Stays null when the array is missing, so callers receive SUCCESS with null.
        // GetCategoriesRequest substitutes an empty list in the same situation.
        List<TimeZoneListInfo> timeZoneList = null;
        com.alibaba.fastjson.JSONArray timeZoneListJson = jsonObject.getJSONArray("timeZoneList");
        if(timeZoneListJson != null){
            // An empty array parses to an empty list, which lets callers tell "no zones" apart
            // from "field missing".
            timeZoneList = JSON.parseArray(timeZoneListJson.toJSONString(), TimeZoneListInfo.class);
        }

        postResult(ResultCallBack.StatusCode.SUCCESS, timeZoneList);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }

}
