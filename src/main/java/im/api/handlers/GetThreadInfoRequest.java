/*
 * Fetches thread details through getThreadInfo using its own service code, binds "threadInfo" to
 * ThreadInfo and posts it through postResultAsync. This handler has no tracing and no
 * business-failure override.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.ThreadInfo;

import app.request.BaseRequest;

public class GetThreadInfoRequest extends BaseRequest<ThreadInfo> {

    @Override
    public String getMethodName() {
        return "getThreadInfo";
    }

    @Override
    public int getServiceCode(){
        return 16037;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // A missing "threadInfo" key gives null, which is posted with SUCCESS.
        ThreadInfo threadInfo = jsonObject.getObject("threadInfo", ThreadInfo.class);
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, threadInfo);
    }
}
