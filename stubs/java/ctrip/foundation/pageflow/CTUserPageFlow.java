// Stand-in for the travel platform's foundation library: CTUserPageFlow, the pages shown since
// launch, in order (FoundationContextHolder reports each resumed activity).
package ctrip.foundation.pageflow;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import ctrip.foundation.FoundationContextHolder;

public class CTUserPageFlow {
    private static final CTUserPageFlow INSTANCE = new CTUserPageFlow();
    private final List<PageFlowExtInfo> flow = new ArrayList<>();

    public static class PageFlowExtInfo {
        public String className;
        public String pageType;
        public String pageId;
    }

    public static CTUserPageFlow INSTANCE() {
        return INSTANCE;
    }

    public synchronized void onPageShow(Activity activity) {
        PageFlowExtInfo info = new PageFlowExtInfo();
        info.className = activity.getClass().getName();
        info.pageType = "native";
        String pageId = FoundationContextHolder.getPageIDForActivity(activity);
        info.pageId = pageId == null ? "" : pageId;
        flow.add(info);
    }

    /** The class names of the pages shown since launch, joined by "->". */
    public synchronized String getCurrentLaunchPageFlow() {
        StringBuilder builder = new StringBuilder();
        for (PageFlowExtInfo info : flow) {
            if (builder.length() > 0) {
                builder.append("->");
            }
            builder.append(info.className);
        }
        return builder.toString();
    }

    public synchronized PageFlowExtInfo getCurrentPageFlowExtInfo() {
        return flow.isEmpty() ? null : flow.get(flow.size() - 1);
    }
}
