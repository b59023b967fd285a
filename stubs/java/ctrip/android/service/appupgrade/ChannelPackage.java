// Stand-in for the travel platform's app-upgrade service: a published package of the app, as the
// upgrade service describes it.
package ctrip.android.service.appupgrade;

public class ChannelPackage {
    public String packageUrl;
    public String title;
    public String versionName;
    public String content;
    public boolean force;
    public long versionCode;
}
