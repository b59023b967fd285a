// Stand-in for the travel platform's app-upgrade service: the answer to an upgrade check.
package ctrip.android.service.appupgrade;

public interface AppUpgradeCallBackV2 {
    void doAppUpgradeCallBack(Boolean success, AppUpgradeManagerV2.AppUpgradeResponse response);
}
