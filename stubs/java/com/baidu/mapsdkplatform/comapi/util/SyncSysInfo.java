// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
// The SDK's device id (cuid) is generated once per install.
package com.baidu.mapsdkplatform.comapi.util;

import java.util.UUID;

public class SyncSysInfo {
    private static final String CID = UUID.randomUUID().toString().replace("-", "").toUpperCase();

    public static String getCid() {
        return CID;
    }
}
