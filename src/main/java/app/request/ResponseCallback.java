/*
 * Contract between HttpRequestSender and a request, with one method for each transport outcome.
 */
package app.request;

import com.alibaba.fastjson.JSONObject;

public abstract class ResponseCallback {

    public abstract void onError(Exception e);

    public abstract void onSuccess(JSONObject response);

}
