/*
 * Opens an H5 URL in one of two ways. If an ImLauncher has been registered, the URL goes to it;
 * otherwise ChatH5Activity is started. Each route is logged and reported to ImTraceLogger as
 * "external" or "internal". The class also supplies the chat activity class name, with a fixed
 * default.
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.logcat.L;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import listeners.ImLauncher;

import com.ctrip.implus.kit.view.activity.ChatH5Activity;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

public class H5Navigator {
    private static H5Navigator instance;

    private ImLauncher h5Opener;
    private String chatActivityName;

    private H5Navigator() {
    }

    public static H5Navigator getInstance() {
        if (instance == null) {
            synchronized (H5Navigator.class) {
                if (instance == null) {
                    instance = new H5Navigator();
                }
            }
        }
        return instance;
    }

    public String getChatActivityName() {
        // Returns the fixed vendor chat activity name whenever chatActivityName is null or empty.
        return !TextUtils.isEmpty(chatActivityName)?chatActivityName:"com.ctrip.implus.vendor.view.activity.VendorChatActivity";
    }

    public void openH5Url(Context context, String h5Url, String title) {
        L.d("enter openH5Url method, context = " + context + ", url = " + h5Url + ", title = " + title);
        // A null context or empty URL returns silently, with no trace report.
        if (context == null || TextUtils.isEmpty(h5Url)) {
            return;
        }
        if (h5Opener != null) {
            //交由外部处理
            h5Opener.openUrl(context, h5Url, title);
            L.d("open url external");

            ImTraceLogger.reportUrlOpen(h5Url, title, "external");


        }else {
            Intent intent = new Intent(context, ChatH5Activity.class);
            intent.putExtra("h5_ext_url", h5Url);
            intent.putExtra("h5_ext_title", title);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);


            L.d("open url internal");
            ImTraceLogger.reportUrlOpen(h5Url, title, "internal");
        }
    }

    /**
     * Passing null sends later openH5Url calls back to the built-in ChatH5Activity route.
     */
    public void setH5Opener(ImLauncher h5Opener) {
        this.h5Opener = h5Opener;
    }
}
