/*
 * Loads the quick-reply categories through getCategories and turns the "categories" array into
 * FastReplyGroup objects. The success path always posts a non-null list, so callers can iterate
 * the result without a null check. After posting, the trace logger gets SUCCESS and the full
 * response. Business failures keep the base handling and add a FAILED trace.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import java.util.ArrayList;
import java.util.List;

import app.request.BaseRequest;

public class GetCategoriesRequest extends BaseRequest<List<FastReplyGroup>> {

    @Override
    public String getExtraInfo(){
        return "106148";
    }

    @Override
    public String getMethodName() {
        return "getCategories";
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
        // getJSONArray returns null when the key is missing, which is what separates the two
        // branches below.
        com.alibaba.fastjson.JSONArray fastCategoriesJson = jsonObject.getJSONArray("categories");
        // When "categories" is absent, an empty list is posted for this response, and the trace below
        // records SUCCESS.
        if(fastCategoriesJson != null){
            // The array is serialized back to text and re-parsed so each element binds to
            // FastReplyGroup; an empty array such as [] gives an empty list, the same shape as the
            // missing-key branch.
            List<FastReplyGroup> fastReplyGroups =  JSON.parseArray(fastCategoriesJson.toJSONString(), FastReplyGroup.class);
            postResult(ResultCallBack.StatusCode.SUCCESS, fastReplyGroups);
        } else {
            postResult(ResultCallBack.StatusCode.SUCCESS, new ArrayList<FastReplyGroup>());
        }
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }

}
