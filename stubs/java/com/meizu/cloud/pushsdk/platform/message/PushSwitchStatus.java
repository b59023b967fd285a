// Stand-in for the Meizu push SDK's PushSwitchStatus (a vendor push SDK, not rebuilt).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
    public PushSwitchStatus(String code, String message) {
        super(code, message);
    }
}
