/*
 * Starts CTVideoPlayerActivity from the given activity, with the params in the "params" extra that
 * the activity reads. A null activity or null params is ignored without any error.
 */
package ctrip.base.ui.videoplayer.page;

import android.app.Activity;
import android.content.Intent;

import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

/**
 * Opens the full-screen video page for a page's request.
 */
public class CTVideoPlayerPagerManager {

    public static void openCTVideoPlayerActivity(Activity activity, CTVideoPlayerPagerParams params) {
        if (activity == null || params == null) {
            return;
        }
        Intent intent = new Intent(activity, CTVideoPlayerActivity.class);
        // The key must stay the same as the one CTVideoPlayerActivity reads.
        intent.putExtra("params", params);
        activity.startActivity(intent);
    }
}
