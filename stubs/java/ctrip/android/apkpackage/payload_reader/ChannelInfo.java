// Stand-in for the travel platform's APK channel library: the channel written into an APK, with
// its extra key-value pairs.
package ctrip.android.apkpackage.payload_reader;

import java.util.Map;

public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
