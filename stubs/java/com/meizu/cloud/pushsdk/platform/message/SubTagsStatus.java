// Stand-in for the Meizu push SDK's SubTagsStatus (a vendor push SDK, not rebuilt).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
    public SubTagsStatus(String code, String message) {
        super(code, message);
    }
}
