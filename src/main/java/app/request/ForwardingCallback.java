/*
 * Adapts the sender's ResponseCallback to a BaseRequest, passing each outcome to the owner
 * together with the start time taken in execute.
 */
package app.request;

import com.alibaba.fastjson.JSONObject;

class ForwardingCallback extends ResponseCallback {

    final BaseRequest owner;
    final long startTime;

    ForwardingCallback(BaseRequest owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void onError(Exception e) {
        this.owner.onRequestError(e, this.startTime);
    }

    @Override
    public void onSuccess(JSONObject response) {
        this.owner.handleResponse(response, this.startTime);
    }
}
