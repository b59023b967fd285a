// Stand-in for the CRN host's preloading instance manager: a page run ahead of time is started in
// the preloading container and answered by its instance key (the platform's React Native host,
// not rebuilt; no JS runs).
package ctrip.android.reactnative.preloadv2;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import ctrip.android.basebusiness.activity.ActivityIdentifyInterface;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;

public class CRNInstanceManagerV2 {
    private static final CRNInstanceManagerV2 INSTANCE = new CRNInstanceManagerV2();
    private final AtomicInteger ids = new AtomicInteger();

    public static CRNInstanceManagerV2 getInstance() {
        return INSTANCE;
    }

    public String runCRNApplication(ActivityIdentifyInterface host, CRNURL url, JSONObject params) {
        if (!(host instanceof Activity) || url == null || url.getUrl() == null) {
            return null;
        }
        String instanceKey = "crn_preload_" + ids.incrementAndGet();
        Activity activity = (Activity) host;
        Intent intent = new Intent(activity, CRNBaseActivityV2.class);
        intent.putExtra(CRNBaseActivity.INTENT_COMPONENT_NAME, url.getUrl());
        intent.putExtra("instanceKey", instanceKey);
        if (params != null) {
            intent.putExtra("initialProps", params.toJSONString());
        }
        activity.startActivity(intent);
        return instanceKey;
    }
}
