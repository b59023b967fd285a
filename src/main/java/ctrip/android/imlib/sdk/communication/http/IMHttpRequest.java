package ctrip.android.imlib.sdk.communication.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * A request of the SDK's HTTP services; its public fields are the body. A request names its
 * service path and, where it has one, a full url.
 */
public abstract class IMHttpRequest {
    public JSONObject head;

    public abstract String path();

    public abstract String url();

    public void setHead(JSONObject head) {
        this.head = head;
    }

    /**
     * The full url when the request has one, else its service path.
     */
    public String noEmptyUrl() {
        String url = url();
        return TextUtils.isEmpty(url) ? path() : url;
    }
}
