// Stand-in for the Meizu push SDK's SubAliasStatus (a vendor push SDK, not rebuilt).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
    public SubAliasStatus(String code, String message) {
        super(code, message);
    }
}
