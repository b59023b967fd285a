/*
 * Collects image browser settings into a fresh ImageBrowserConfig through chained setters, then
 * launches ImageBrowserActivity with it. The launching activity is held weakly, and show hands the
 * config over through the activity's static field rather than through the intent.
 */
package com.ctrip.implus.kit.view.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ctrip.implus.kit.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserBuilder {

    private WeakReference<Activity> activityRef;
    private ImageBrowserConfig config;

    private ImageBrowserBuilder(Activity activity) {
        activityRef = new WeakReference<>(activity);
        config = new ImageBrowserConfig();
    }

    public static ImageBrowserBuilder from(Activity activity) {
        return new ImageBrowserBuilder(activity);
    }

    public ImageBrowserBuilder setFullScreen(boolean isFullScreen) {
        config.setFullScreen(isFullScreen);
        return this;
    }

    public ImageBrowserBuilder setImageList(List<ImageItem> imageList) {
        // Copies the caller's list into a new ArrayList, so later adds or removes on the caller's
        // list do not change the browser's pages.
        ArrayList<ImageItem> list = new ArrayList<>(imageList);
        config.setImageList(list);
        return this;
    }

    public ImageBrowserBuilder setLongClickListener(ImageBrowserConfig.LongClickListener longClickListener) {
        config.setLongClickListener(longClickListener);
        return this;
    }

    public ImageBrowserBuilder setPosition(int position) {
        config.setPosition(position);
        return this;
    }

    public void show(View view) {
        // The launch is skipped silently when the activity has been collected or when there is no
        // image to show.
        if (activityRef == null || activityRef.get() == null || config.getImageList() == null || config.getImageList().size() <= 0) {
            return;
        }
        Activity activity = activityRef.get();
        // Must be written before startActivity, since the new activity reads it in onCreate.
        ImageBrowserActivity.imageBrowserConfig = config;
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.implus_browser_enter_anim, 0);
    }
}
