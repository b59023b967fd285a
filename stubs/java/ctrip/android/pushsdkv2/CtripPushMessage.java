// Stand-in for the platform push SDK's message model (the platform's push SDK, not rebuilt).
package ctrip.android.pushsdkv2;

import java.io.Serializable;

public class CtripPushMessage implements Serializable {
    private String title;
    private String body;
    private String deepLink;

    public CtripPushMessage(String title, String body, String deepLink) {
        this.title = title;
        this.body = body;
        this.deepLink = deepLink;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
