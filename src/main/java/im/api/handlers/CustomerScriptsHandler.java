/*
 * Parses the "customerScripts" array of the "getCustomerScripts" reply into FastReplyContent
 * objects and posts them with SUCCESS through postResult. A missing array yields an empty list
 * instead of null. The unescape hook is overridden to return false for this request.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.FastReplyContent;

import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class CustomerScriptsHandler extends BaseRequest<List<FastReplyContent>> {

    @Override
    public String getMethodName() {
        return "getCustomerScripts";
    }


    @Override
    public void onSuccess(JSONObject data) {
        JSONArray replyContents = data.getJSONArray("customerScripts");
        if (replyContents != null) {
            List<FastReplyContent> fastReplyContents = JSON.parseArray(replyContents.toJSONString(), FastReplyContent.class);
            postResult(ResultCallBack.StatusCode.SUCCESS, fastReplyContents);
        } else {
            postResult(ResultCallBack.StatusCode.SUCCESS, new ArrayList<FastReplyContent>());
        }
    }

    @Override
    public boolean shouldUnescape() {
        return false;
    }
}
