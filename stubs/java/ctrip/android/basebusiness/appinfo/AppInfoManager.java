// Stand-in for the platform base-business installed-apps reader: the apps this app can see
// (the platform's library, not rebuilt).
package ctrip.android.basebusiness.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogUtil;

public class AppInfoManager {
    private static final AppInfoManager INSTANCE = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    /** {"appList":[{"packageName":..., "appName":...}, ...]} of the installed, non-system apps. */
    public JSONObject getInstalledAppList() {
        JSONArray apps = new JSONArray();
        PackageManager pm = FoundationContextHolder.getContext().getPackageManager();
        List<ApplicationInfo> installed = pm.getInstalledApplications(0);
        try {
            for (ApplicationInfo info : installed) {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                JSONObject app = new JSONObject();
                app.put("packageName", info.packageName);
                app.put("appName", String.valueOf(pm.getApplicationLabel(info)));
                apps.put(app);
            }
            return new JSONObject().put("appList", apps);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void logInstalledAppList() {
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put("appList", getInstalledAppList().toString());
        UBTLogUtil.logDevTrace("o_installed_app_list", data);
    }
}
