/*
 * Builds CollectDemandModel objects from the questionsList array of the response and posts them
 * through postResult. Each model copies the asked flag, content, question id and message body of
 * one entry. This handler calls the base onSuccess first and does no trace reporting.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.CollectDemandModel;

import java.util.ArrayList;
import java.util.List;

import app.request.BaseRequest;

public class CollectQuestionsList extends BaseRequest<List<CollectDemandModel>> {
    @Override
    public String getMethodName() {
        return "collectQuestionsList";
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // The base handling runs before the list is built and posted.
        super.onSuccess(jsonObject);
        if (null != jsonObject) {
            JSONArray jsonArray = jsonObject.getJSONArray("questionsList");
            if (null != jsonArray) {
                List<CollectDemandModel> collectDemandModelList = new ArrayList<>();
                // One model is made per array entry, kept in array order. An empty array posts
                // SUCCESS with an empty list.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject dataObj = jsonArray.getJSONObject(i);
                    CollectDemandModel collectDemandModel = new CollectDemandModel();
                    // getBooleanValue makes a missing isAsked read as false.
                    collectDemandModel.setAsked(dataObj.getBooleanValue("isAsked"));
                    collectDemandModel.setContent(dataObj.getString("content"));
                    collectDemandModel.setQuestionId(dataObj.getString("questionId"));
                    collectDemandModel.setMessageBody(dataObj.getString("messageBody"));
                    collectDemandModelList.add(collectDemandModel);
                }
                postResult(ResultCallBack.StatusCode.SUCCESS, collectDemandModelList);
            } else {
                // A response without questionsList posts FAILED with null, the same as a null
                // response below.
                postResult(ResultCallBack.StatusCode.FAILED, null);
            }
        } else {

            postResult(ResultCallBack.StatusCode.FAILED, null);
        }
    }
}
